/*
 * Pairs a session id with a token for binding; both stay null until assigned.
 */
package com.veltezo.tweeker.model.session

import com.meituan.robust.ChangeQuickRedirect

/**
 * 绑定用户与token
 */
class ToggleBindUserIdTokenInputInfo {
    var sessionID: String? = null
    var token: String? = null

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
