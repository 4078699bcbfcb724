/*
 * Continues an RN file download once the storage permission prompt is answered. On a grant it
 * hands the download and the JavaScript callback to the module's presenter. When storage access is
 * refused it shows a toast and reports a PermissionResponse with status 0. Each handler first lets
 * DefaultPermissionRequest do its own handling through super.
 */
package com.veltezo.tweeker.rn.module

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.support.v4.app.FragmentActivity
import com.facebook.react.bridge.Callback
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.veltezo.app.Utils.DialogUtil
import com.veltezo.app.Utils.PermissionMediator
import com.veltezo.tweeker.R
import com.veltezo.tweeker.rn.RNUtil
import com.veltezo.tweeker.rn.model.PermissionResponse
import com.veltezo.tweeker.rn.model.RnDownloadRequest

/**
 * 文件下载
 */

class FileDownPermissionRequest internal constructor(private val module: RNUtilModule, private val activity: Activity, private val downloadRequest: RnDownloadRequest, private val callback: Callback?) : PermissionMediator.DefaultPermissionRequest() {
    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun onPermissionRequest(granted: Boolean, permission: String) {
        if (PatchProxy.proxy(arrayOf<Any?>((if (granted) 1 else 0).toByte(), permission), this, changeQuickRedirect, false, 2939, arrayOf<Class<*>>(java.lang.Boolean.TYPE, String::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onPermissionRequest(granted, permission)
        // This response reaches JavaScript only on refusal; on a grant the presenter owns the
        // callback, and status 1 is not sent from here.
        val response = PermissionResponse()
        if (granted) {
            response.status = 1
            // A missing presenter skips the download entirely, and an activity that is not a
            // FragmentActivity is passed as null.
            module.mPresenter?.downloadFile(activity as? FragmentActivity, downloadRequest, callback)
        } else {
            // A refusal of any other permission produces no callback at all.
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE == permission || Manifest.permission.READ_EXTERNAL_STORAGE == permission) {//文件权限
                response.status = 0
                DialogUtil.showShortPromptToast(module.currentActivity, module.currentActivity?.getString(R.string.grant_permission_sdcard_prompt))
                RNUtil.invokeSuccessCallback(callback, response)
            }
        }
    }

    override fun onPermissionRequest(isAllGranted: Boolean, permissions: Array<out String>?, grantResults: IntArray?) {
        if (PatchProxy.proxy(arrayOf<Any?>((if (isAllGranted) 1 else 0).toByte(), permissions, grantResults), this, changeQuickRedirect, false, 2940, arrayOf<Class<*>>(java.lang.Boolean.TYPE, Array<String>::class.java, IntArray::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onPermissionRequest(isAllGranted, permissions, grantResults)
        val response = PermissionResponse()
        if (isAllGranted) {
            response.status = 1
            module.mPresenter?.downloadFile(activity as? FragmentActivity, downloadRequest, callback)
        } else if (grantResults != null && grantResults.size >= 2 && (grantResults[0] != PERMISSION_GRANTED || grantResults[1] != PERMISSION_GRANTED)) {
            response.status = 0
            DialogUtil.showShortPromptToast(module.currentActivity, module.currentActivity?.getString(R.string.grant_permission_sdcard_prompt))
            RNUtil.invokeSuccessCallback(callback, response)
        }
    }
}
