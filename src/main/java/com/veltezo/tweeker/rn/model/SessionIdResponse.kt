/*
 * Defaults sessionId to the string 0 and deviceId to an empty string rather than null.
 */
package com.veltezo.tweeker.rn.model

class SessionIdResponse {
    var sessionId: String? = "0"
    var deviceId: String? = ""
}
