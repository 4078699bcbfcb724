/*
 * Holds a session id that defaults to the string "0" and a device id that defaults to an empty
 * string.
 */
package com.veltezo.app.flutter.model

import com.meituan.robust.ChangeQuickRedirect

class FlutterSessionIdResponse {

    var sessionId: String? = "0"
    var deviceId: String? = ""

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
