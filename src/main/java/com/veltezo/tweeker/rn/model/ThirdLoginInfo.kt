/*
 * Holds nullable token, expiry, key and session strings plus a nullable bindType that starts at
 * zero.
 */
package com.veltezo.tweeker.rn.model

class ThirdLoginInfo {
    var accessToken: String? = null
    var expireTime: String? = null
    var key: String? = null
    var sessionID: String? = null
    var bindType: Int? = 0
}
