/*
 * Turns the outcome of a location permission request into MainPresenter calls: a grant sets
 * locating to true and starts locating, and a refusal resets location. The single-permission and
 * multi-permission overloads do the same work, and each calls the base handler first.
 */
package com.veltezo.tweeker.presenter

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.veltezo.app.Utils.PermissionMediator

class PermissionCallback(val presenter: MainPresenter): PermissionMediator.DefaultPermissionRequest() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun onPermissionRequest(granted: Boolean, permission: String) {
        // Booleans are passed to PatchProxy as a byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(arrayOf<Any?>((if (granted) 1 else 0).toByte(), permission), this, changeQuickRedirect, false, 2638, arrayOf<Class<*>>(Boolean::class.java, String::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onPermissionRequest(granted, permission)
        if (granted) {
            presenter.setLocating(true)
            presenter.startLocating()
        } else {
            presenter.resetLocation()
        }
    }

    override fun onPermissionRequest(
        isAllGranted: Boolean,
        permissions: Array<out String>?,
        grantResults: IntArray?
    ) {
        if (PatchProxy.proxy(arrayOf<Any?>((if (isAllGranted) 1 else 0).toByte(), permissions, grantResults), this, changeQuickRedirect, false, 2639, arrayOf<Class<*>>(Boolean::class.java, Array<String>::class.java, IntArray::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onPermissionRequest(isAllGranted, permissions, grantResults)
        // Locating starts only when every requested permission was granted; a single refusal
        // resets location.
        if (isAllGranted) {
            presenter.setLocating(true)
            presenter.startLocating()
        } else {
            presenter.resetLocation()
        }
    }
}
