/*
 * Holds a city name and a city code, both given at construction. Each setter first offers the
 * assignment to the Robust PatchProxy. When an installed patch reports that it handled the call,
 * the setter returns before storing the new value itself.
 */
package com.veltezo.app.flutter.model

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class FlutterLocation constructor(cityName: String, cityCode: String) {

    var cityName: String = cityName
        set(cityName) {
            // A supported result returns early, so the field is assigned here only when no patch
            // claims the call.
            if (PatchProxy.proxy(arrayOf<Any>(cityName), this, changeQuickRedirect, false, 1364, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
                return
            }
            field = cityName
        }

    var cityCode: String = cityCode
        set(cityCode) {
            if (PatchProxy.proxy(arrayOf<Any>(cityCode), this, changeQuickRedirect, false, 1365, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
                return
            }
            field = cityCode
        }

    companion object {
        /**
         * While this stays null no patch is installed, so PatchProxy reports unsupported and the
         * original setter bodies run.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
