/*
 * Carries the two values sent when logging in, a device token and a user ID, both null until set.
 */
package com.veltezo.app.model

import com.meituan.robust.ChangeQuickRedirect

/**
 * 登录时候请求参数
 */
class LoginUserInfoInput {
    /**
     * token值
     */
    var deviceToken: String? = null
    /**
     * 拿客当前用户Id
     */
    var ntkUserId: String? = null

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
