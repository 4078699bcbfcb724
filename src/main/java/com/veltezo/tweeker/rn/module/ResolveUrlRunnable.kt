/*
 * Resolves a URL request through RouterUtil and hands the result to the callback. URLs that start
 * with the root page prefix are passed, 600 ms later, to ResolveUrlSuccessRunnable along with this
 * runnable.
 */
package com.veltezo.tweeker.rn.module

import android.net.Uri
import android.os.Handler
import com.facebook.react.bridge.Callback
import com.veltezo.app.Utils.RouterUtil
import com.veltezo.tweeker.rn.RNUtil
import com.veltezo.tweeker.rn.model.UrlRequest

class ResolveUrlRunnable  (
    private val module: RNUtilModule,
    private val urlRequest: UrlRequest,
    val callback: Callback
) : Runnable {

    override fun run() {
        // Falls back to the React application context when no activity is attached.
        val context = module.currentActivity ?: module.reactApplicationContext
        // A null url is resolved as Uri.EMPTY.
        val resolve = RouterUtil.resolve(context, urlRequest.url?.let { Uri.parse(it) } ?: Uri.EMPTY, urlRequest.params, true)
        if (urlRequest.url != null
            && urlRequest.url?.startsWith("tntweeker://page?root") == true) {
            // root page routes report their result after a short delay
            Handler().postDelayed(ResolveUrlSuccessRunnable(this, resolve), 600)
        } else {
            RNUtil.invokeSuccessCallback(callback, resolve)
        }
    }
}
