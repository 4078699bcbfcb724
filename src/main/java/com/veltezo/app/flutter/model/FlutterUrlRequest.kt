/*
 * Holds a nullable url, a type string and untyped data, all null until set.
 */
package com.veltezo.app.flutter.model

import com.meituan.robust.ChangeQuickRedirect

class FlutterUrlRequest {

    var url: String? = null
    var type: String? = null
    var data: Any? = null

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
