/*
 * Holds a nullable list of strings, nullable ShareParamRequest share parameters, and a nullable
 * flag that defaults to false.
 */
package com.veltezo.app.flutter.model

import com.meituan.robust.ChangeQuickRedirect
import com.veltezo.app.model.share.ShareParamRequest

class FlutterShareRequest {

    var registeA: List<String>? = null
    var shareInfo: ShareParamRequest? = null
    var hasPreshare: Boolean? = false

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
