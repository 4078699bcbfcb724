/*
 * Decodes a JSON image request and uploads its single file URL through ImageUploader to the
 * request's url, and UploadRequestCallback reports the outcome. A request that yields no file URL
 * gets error 404 at once.
 */
package com.veltezo.tweeker.rn.module

import android.text.TextUtils
import com.facebook.react.bridge.Callback
import com.google.gson.JsonParseException
import com.veltezo.app.Utils.JsonUtil
import com.veltezo.app.Utils.LogUtil
import com.veltezo.app.manager.ImageUploader
import com.veltezo.tweeker.rn.RNUtil
import com.veltezo.tweeker.rn.model.SaveImageRequest

class UploadRequestRunnable (
    private val module:RNUtilModule,
    private val requestJson:String,
    val callback: Callback?
) : Runnable {

    override fun run() {
        val requestList = ArrayList<String>()
        var request: SaveImageRequest? = null
        try {
            // A JsonParseException is only logged and leaves the list empty, which leads to the
            // 404 branch below.
            request =
                JsonUtil.decode(requestJson, SaveImageRequest::class.java)
            // A null request or an empty fileUrl adds nothing, so no upload starts.
            if (request != null && !TextUtils.isEmpty(request.fileUrl)) {
                requestList.add(request.fileUrl ?: "")
            }
        } catch (exception: JsonParseException) {
            LogUtil.e(RNUtilModule.TAG, "uploadPictures  parse request JsonParseException")
        }

        if (!requestList.isEmpty()) {
            ImageUploader.getInstance().uploadImages(
                module.currentActivity,
                request?.url,
                requestList,
                UploadRequestCallback(this)
            )
        } else {
            RNUtil.invokeErrorCallback(callback,404)
        }
    }
}
