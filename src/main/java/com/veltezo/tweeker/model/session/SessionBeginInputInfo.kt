/*
 * Input for starting a session: the session id, a nested SessionIdentity carrying credentials and
 * device details, and an activation count that starts at 0.
 */
package com.veltezo.tweeker.model.session

import com.meituan.robust.ChangeQuickRedirect

/**
 * 用户认证信息输入参数
 */
class SessionBeginInputInfo {

    /**
     * 用户Session Id
     */
    var sessionId: String? = null

    /**
     * 身份认证信息
     */
    var parameters: SessionIdentity? = null

    /**
     * 激活次数
     */
    var activateTimes: Int = 0

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
