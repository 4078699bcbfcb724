/*
 * Adapts an enqueued HTTP call to a React Native callback. Responses forward the inherited
 * mSuccess, mErrorCode and mErrorMsg with the data, and errors forward success=false with null
 * data. Unlike AdvancedRequestLoaderCallback, it has no first-outcome guard and does not filter
 * cached responses.
 */
package com.veltezo.tweeker.rn.module

import com.facebook.react.bridge.Callback
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.veltezo.app.common.net.client.BaseEnqueueCallback
import com.veltezo.app.common.net.model.RestRequestException
import com.veltezo.tweeker.rn.RNUtil

/**
 * http基础回调
 */

class HttpRequestBaseCallback : BaseEnqueueCallback<Any> {
    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    private val callback: Callback?

    internal constructor(callback: Callback?) {
        this.callback = callback
    }

    override fun onResponse(data: Any?, isFromCache: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(data, (if (isFromCache) 1 else 0).toByte()), this, changeQuickRedirect, false, 2944, arrayOf<Class<*>>(Any::class.java, java.lang.Boolean.TYPE), Void.TYPE).isSupported) {
            return
        }
        // A null body is sent as an empty string, so JavaScript receives a string rather than null
        // here.
        RNUtil.invokeCallback(callback, mSuccess, mErrorCode, mErrorMsg, if (data != null) data else "")
    }

    override fun onError(error: RestRequestException) {
        if (PatchProxy.proxy(arrayOf<Any?>(error), this, changeQuickRedirect, false, 2945, arrayOf<Class<*>>(RestRequestException::class.java), Void.TYPE).isSupported) {
            return
        }
        RNUtil.invokeCallback(callback, false, mErrorCode, mErrorMsg, null)
    }
}
