/*
 * Holds one flag asking whether user information must be refreshed; it stays false unless set.
 */
package com.veltezo.app.model

import com.meituan.robust.ChangeQuickRedirect

/**
 * 用户请求
 */
class UserInfoRequest {
    /**
     * 是否需要刷新用户信息
     */
    var needRefresh: Boolean =false

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
