/*
 * Packs a notification name and its payload into this object, then publishes the object itself on
 * the default greenrobot EventBus. Any subscriber registered for this type then receives both
 * fields.
 */
package com.veltezo.app.flutter.model

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import de.greenrobot.event.EventBus

class FlutterNotificationRequest {

    var notiName: String? = ""
    var notiInfo: Any? = ""

    fun sendNotificationRequest(notifyName: String, params: Any?) {
        if (PatchProxy.proxy(arrayOf<Any?>(notifyName, params), this, changeQuickRedirect, false, 1369, arrayOf<Class<*>>(String::class.java, Any::class.java), Void.TYPE).isSupported) {
            return
        }
        notiName = notifyName
        // A null payload becomes the string "{}", so subscribers never get null info from this
        // method.
        if (params == null) {
            notiInfo = "{}"
        } else {
            notiInfo = params
        }
        EventBus.getDefault().post(this)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
