/*
 * Reports an image upload started by UploadRequestRunnable to that runnable's callback. It sends
 * the uploaded file outputs on success and error code 404 otherwise.
 */
package com.veltezo.tweeker.rn.module

import com.veltezo.app.Utils.LogUtil
import com.veltezo.app.manager.ImageUploader
import com.veltezo.app.model.upload.ImageFileUploadOutput
import com.veltezo.tweeker.rn.RNUtil

/**
 * 图片上传回调
 */
class UploadRequestCallback(private val parent:UploadRequestRunnable ) : ImageUploader.UploadCallback {

    override fun onSuccess(result: List<ImageFileUploadOutput>?) {
        // A null result list is treated as failure, the same as onFailed.
        if (result != null) {
            LogUtil.d(RNUtilModule.TAG, "upload success first is " + result.toString())
            RNUtil.invokeSuccessCallback(parent.callback,result)

        } else {
            LogUtil.d(RNUtilModule.TAG, "upload failed")
            RNUtil.invokeErrorCallback(parent.callback,404)
        }
    }

    override fun onFailed(reason: String?) {
        // The failure reason is not forwarded; only a log line and code 404 come out.
        LogUtil.d(RNUtilModule.TAG, "upload failed")
        RNUtil.invokeErrorCallback(parent.callback,404)
    }


}
