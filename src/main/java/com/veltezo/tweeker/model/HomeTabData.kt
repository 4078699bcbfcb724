/*
 * Describes one bottom tab (title string resource, badge count, Lottie file name, selected state)
 * and builds the default five-tab list from fresh objects on each call.
 */
package com.veltezo.tweeker.model

import com.veltezo.tweeker.R
import com.veltezo.tweeker.rn.lottie.LottieUtil

import java.util.ArrayList

class HomeTabData {
    // 0 首页
    // 1 购物
    // 2 活动
    // 3 消息
    // 4 我的
    var id: Int? = null
    // 名称
    var tabName: Int = 0
    // 文字提示数字
    var tipCount: Int = -1
    // Lottie 动画图片JSON
    var imageJson: String? = ""
    /**
     * Nullable, so callers must treat null as not selected.
     */
    var isSelected: Boolean? = false

    /**
     * Ids run 0 to 4 in list order, so index equals id; only tab 0 starts selected and every
     * tipCount is -1.
     */
    fun getDefaultHomeTab(): ArrayList<HomeTabData> {
        val tabList = ArrayList<HomeTabData>()

        // The variable is reused, but each tab is a new instance.
        var tabData = HomeTabData()
        tabData.id = 0
        tabData.tabName = R.string.mainpage
        tabData.imageJson = LottieUtil.AnimationFileName.MAIN_PAGE_HOME_PRESSED_BOTTOM
        tabData.isSelected = true
        tabList.add(tabData)

        tabData = HomeTabData()
        tabData.id = 1
        tabData.tabName = R.string.mainpage_shop
        tabData.imageJson = LottieUtil.AnimationFileName.MAIN_PAGE_SHOP_PRESSED_BOTTOM
        tabList.add(tabData)

        tabData = HomeTabData()
        tabData.id = 2
        tabData.tabName = R.string.mainpage_activity
        tabData.imageJson = LottieUtil.AnimationFileName.MAIN_PAGE_FINDER_PRESSED_BOTTOM
        tabList.add(tabData)

        tabData = HomeTabData()
        tabData.id = 3
        // Repeats the field default; there is no count until one is supplied.
        tabData.tipCount = -1
        tabData.tabName = R.string.mainpage_message
        tabData.imageJson = LottieUtil.AnimationFileName.MAIN_PAGE_MESSAGE_PRESSED_BOTTOM
        tabList.add(tabData)

        tabData = HomeTabData()
        tabData.id = 4
        tabData.tabName = R.string.mainpage_my
        tabData.imageJson = LottieUtil.AnimationFileName.MAIN_PAGE_MINE_PRESSED_BOTTOM
        tabList.add(tabData)
        return tabList
    }
}
