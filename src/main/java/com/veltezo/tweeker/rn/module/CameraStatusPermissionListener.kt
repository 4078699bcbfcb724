/*
 * Reports the outcome of a camera permission request to JavaScript by filling in a
 * PermissionResponse and passing it to RNUtil.invokeSuccessCallback. Both overloads report through
 * the success callback, even when access is denied, so JavaScript must read status rather than the
 * callback path.
 */
package com.veltezo.tweeker.rn.module

import com.facebook.react.bridge.Callback
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.veltezo.app.Utils.PermissionMediator
import com.veltezo.tweeker.rn.RNUtil
import com.veltezo.tweeker.rn.model.PermissionResponse

/**
 * 相机权限回调处理
 */

class CameraStatusPermissionListener internal constructor(private val response: PermissionResponse, private val callback: Callback?) : PermissionMediator.OnPermissionRequestListener {

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Single-permission result: status becomes 1 when granted and 0 otherwise.
     */
    override fun onPermissionRequest(granted: Boolean, permission: String) {
        if (PatchProxy.proxy(arrayOf<Any?>((if (granted) 1 else 0).toByte(), permission), this, changeQuickRedirect, false, 2937, arrayOf<Class<*>>(java.lang.Boolean.TYPE, String::class.java), Void.TYPE).isSupported) {
            return
        }
        response.status = if (granted) 1 else 0
        RNUtil.invokeSuccessCallback(callback, response)
    }

    /**
     * The multi-permission result sends the response unchanged, so its status is whatever it held
     * when this listener was built.
     */
    override fun onPermissionRequest(isAllGranted: Boolean, permissions: Array<out String>?, grantResults: IntArray?) {
        if (PatchProxy.proxy(arrayOf<Any?>((if (isAllGranted) 1 else 0).toByte(), permissions, grantResults), this, changeQuickRedirect, false, 2938, arrayOf<Class<*>>(java.lang.Boolean.TYPE, Array<String>::class.java, IntArray::class.java), Void.TYPE).isSupported) {
            return
        }
        RNUtil.invokeSuccessCallback(callback, response)
    }
}
