/*
 * Wraps the splash-data REST request as a loader callback and forwards its result to one listener.
 * There is no setter for the input: createLoader always sends a default-constructed
 * SplashInputInfo to GET_SPLASH_DATA. The listener gets SplashData on success and null on error.
 * Nothing happens if no listener is set.
 */
package com.veltezo.tweeker.loader

import android.content.Context
import android.support.v4.content.Loader
import com.veltezo.app.common.net.client.BaseLoaderCallback
import com.veltezo.app.common.net.client.RestLoader
import com.veltezo.app.common.net.model.RestRequestException
import com.veltezo.tweeker.common.ApiConfig
import com.veltezo.tweeker.model.SplashData
import com.veltezo.tweeker.model.SplashInputInfo
import ralderel.tnobject.BaseServerResponse

class GetSplashInfoLoader(mContext: Context?) : BaseLoaderCallback<SplashData>() {
    private val context: Context? = mContext
    private var listener: GetSplashInfoLoader.SplashCallback? = null
    private var inputInfo = SplashInputInfo()

    fun setListener(listener: GetSplashInfoLoader.SplashCallback?) {
        this.listener = listener
    }

    public override fun createLoader(): Loader<BaseServerResponse>? {
        return RestLoader.getRequestLoader(this.context, ApiConfig.GET_SPLASH_DATA, this.inputInfo)
    }

    override fun onResponse(data: SplashData, isFromCache: Boolean) {
        if (this.listener != null) {
            // Cached and fresh responses are delivered alike.
            this.listener!!.onSplashLoaded(data)
        }

    }

    override fun onError(error: RestRequestException) {
        if (this.listener != null) {
            this.listener!!.onSplashLoaded(null)
        }

    }

    interface SplashCallback {
        fun onSplashLoaded(splashData: SplashData?)
    }
}
