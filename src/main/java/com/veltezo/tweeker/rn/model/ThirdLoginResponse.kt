/*
 * Starts requestDic as an empty string and isBinded as false, though both are nullable.
 */
package com.veltezo.tweeker.rn.model

class ThirdLoginResponse {
    var requestDic: String? = ""
    var isBinded: Boolean? = false
}
