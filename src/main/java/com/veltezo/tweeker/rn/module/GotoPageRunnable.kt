/*
 * Runnable that resolves the URL of an RN request through RouterUtil and returns the resolver's
 * result to JavaScript through the success callback.
 */
package com.veltezo.tweeker.rn.module

import com.facebook.react.bridge.Callback
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.veltezo.app.Utils.RouterUtil
import com.veltezo.tweeker.rn.RNUtil
import com.veltezo.tweeker.rn.model.UrlRequest

class GotoPageRunnable internal constructor(private val module: RNUtilModule, private val urlRequest: UrlRequest, private val callback: Callback?) : Runnable {
    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun run() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2943, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // Falls back to the React application context when there is no current activity, so
        // resolution still gets a context.
        val result = RouterUtil.resolve(module.currentActivity ?: module.reactApplicationContext, urlRequest.url)
        RNUtil.invokeSuccessCallback(callback, result)//回调路由解析结果
    }
}
