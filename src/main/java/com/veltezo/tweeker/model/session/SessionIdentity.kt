/*
 * Carries a user's identity for session setup: user id, token, region, device id, creation time,
 * client version, and integer codes for client, device, partner and API scene, which default to
 * 28, 1, 0 and 1.
 */
package com.veltezo.tweeker.model.session

import com.meituan.robust.ChangeQuickRedirect

import java.util.Date

class SessionIdentity {

    /**
     * 用户Id
     */
    var sid: String? = null

    /**
     * 用户登录凭证
     */
    var token: String? = null

    /**
     * 会话所在区域
     */
    var lg: String? = null

    /**
     * 手机唯一识别码
     */
    var imei: String? = null

    /**
     * 会话创建时间
     */
    var createTime: Date? = null

    /**
     * 客户端类型
     */
    var clientType: Int = 28

    /**
     * 设备类型
     */
    var deviceType: Int = 1

    /**
     * 客户端版本
     */
    var version: String? = null

    /**
     * 标识授权信息
     */
    var partner: Int = 0

    /**
     * 联盟接口场景类型
     */
    var apiType: Int = 1

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
