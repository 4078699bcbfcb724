/*
 * Carries a tab badge's visibility flag, text and refresh switch.
 */
package com.veltezo.tweeker.model

/**
 * 获取角标提示实体
 */
class MainTabTipInfo {

    /**
     * 是否展示tab角标(1 展示 ,其它不展示)
     */
    var showRedDot: Int? = 0


    /**
     * 角标详细信息
     */
    var badgeValue: String? = ""

    /**
     * 是否刷新角标
     */
    var needRefreshTab: Boolean? = false

    companion object {
        /**
         * Only this value of showRedDot shows the badge.
         */
        val SHOW_RED_DOT = 1
    }
}
