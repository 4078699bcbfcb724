/*
 * Holds the ntkUserId sent as the request body when loading login user info.
 */
package com.veltezo.tweeker.model

class LoginUserInfoInput {
    /**
     * 商店ID
     */
    var ntkUserId: String? = null
}
