package com.veltezo.app.Utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

/**
 * Runtime permissions: checkPermission asks for what is not granted yet and answers the listener at once when all
 * is granted; the Activity hands the system's answer back through dispatchPermissionResult.
 * A single permission is answered through onPermissionRequest(granted, permission), several through
 * onPermissionRequest(isAllGranted, permissions, grantResults).
 */
object PermissionMediator {

    private const val REQUEST_CODE_BASE = 0x3f00

    private val pendingRequests = HashMap<Int, Pair<Boolean, OnPermissionRequestListener?>>()
    private var nextRequest = 0

    interface OnPermissionRequestListener {
        fun onPermissionRequest(granted: Boolean, permission: String)

        fun onPermissionRequest(isAllGranted: Boolean, permissions: Array<out String>?, grantResults: IntArray?)
    }

    open class DefaultPermissionRequest : OnPermissionRequestListener {
        override fun onPermissionRequest(granted: Boolean, permission: String) {
        }

        override fun onPermissionRequest(isAllGranted: Boolean, permissions: Array<out String>?, grantResults: IntArray?) {
        }
    }

    @JvmStatic
    fun checkPermission(context: Context?, permission: String, listener: OnPermissionRequestListener?) {
        request(context, arrayOf(permission), false, listener)
    }

    @JvmStatic
    fun checkPermission(context: Context?, permissions: Array<out String>, listener: OnPermissionRequestListener?) {
        request(context, permissions, true, listener)
    }

    private fun request(context: Context?, permissions: Array<out String>, several: Boolean,
                        listener: OnPermissionRequestListener?) {
        if (context == null || permissions.isEmpty()) {
            return
        }
        val results = IntArray(permissions.size) { ContextCompat.checkSelfPermission(context, permissions[it]) }
        if (results.all { it == PackageManager.PERMISSION_GRANTED } || context !is Activity) {
            deliver(several, listener, permissions, results)
            return
        }
        val requestCode: Int
        synchronized(pendingRequests) {
            requestCode = REQUEST_CODE_BASE + nextRequest
            nextRequest = (nextRequest + 1) % 0xff
            pendingRequests[requestCode] = Pair(several, listener)
        }
        ActivityCompat.requestPermissions(context, permissions, requestCode)
    }

    @JvmStatic
    fun dispatchPermissionResult(activity: Activity?, requestCode: Int, permissions: Array<out String>,
                                 grantResults: IntArray) {
        val pending = synchronized(pendingRequests) { pendingRequests.remove(requestCode) } ?: return
        deliver(pending.first, pending.second, permissions, grantResults)
    }

    private fun deliver(several: Boolean, listener: OnPermissionRequestListener?, permissions: Array<out String>,
                        grantResults: IntArray) {
        if (listener == null) {
            return
        }
        val allGranted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        if (several) {
            listener.onPermissionRequest(allGranted, permissions, grantResults)
        } else if (permissions.isNotEmpty()) {
            listener.onPermissionRequest(allGranted, permissions[0])
        }
    }
}
