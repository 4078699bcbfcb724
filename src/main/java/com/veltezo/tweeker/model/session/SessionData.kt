/*
 * Holds a session id and a login flag, documented as 1 for logged in and 2 for not; the default 0
 * matches neither until it is set.
 */
package com.veltezo.tweeker.model.session

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

class SessionData {

    /**
     * sessionID
     */
    var sessionId: String? = null

    /**
     * 用户登录状态 1 已登录 2 未登录
     */
    var isLogin: Int = 0

    override fun toString(): String {
        // When a loaded Robust patch supports this method, its result is returned instead;
        // otherwise sessionId "abc" with isLogin 1 gives SessionData{sessionId='abc', isLogin=1}.
        val patchRedirect: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 2606,
                arrayOf<Class<*>>(), String::class.java)
        return if (patchRedirect.isSupported) patchRedirect.result as String else "SessionData{" +
                "sessionId='" + sessionId + '\''.toString() + ", isLogin=" + isLogin + '}'.toString()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
