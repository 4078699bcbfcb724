/*
 * Generic result envelope: a success flag that defaults to false, an integer error code that
 * defaults to zero, a message and untyped data.
 */
package com.veltezo.app.flutter.model

import com.meituan.robust.ChangeQuickRedirect

class FlutterResponse {

    var success: Boolean = false
    var errorCode: Int = 0
    var msg: String? = null
    var data: Any? = null

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
