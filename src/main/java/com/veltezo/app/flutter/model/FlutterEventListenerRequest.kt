/*
 * Plain holder for one nullable name string, plus the static redirect slot that the Robust patch
 * library reads.
 */
package com.veltezo.app.flutter.model

import com.meituan.robust.ChangeQuickRedirect

class FlutterEventListenerRequest {

    var name: String? = null

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
