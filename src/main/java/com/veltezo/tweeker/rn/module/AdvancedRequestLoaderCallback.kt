/*
 * Bridges a React Native network request to an Android Loader and reports its outcome once to a
 * JavaScript callback. createLoader builds a RestLoader for the request. It uses the cached
 * variant when the URL item asks for caching, and briefly turns HTTPS off for URLs the presenter
 * whitelists. onResponse and onError both report through RNUtil. They share an AtomicBoolean
 * handed in by the caller, so only the first outcome reaches JavaScript. AdvancedRequestRunnable
 * starts this callback through the activity's LoaderManager.
 */
package com.veltezo.tweeker.rn.module

import android.support.v4.content.Loader
import android.util.Base64
import com.facebook.react.bridge.Callback
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.veltezo.app.AppConfigLib
import com.veltezo.app.common.net.client.BaseLoaderCallback
import com.veltezo.app.common.net.client.RestLoader
import com.veltezo.app.common.net.model.RestRequestException
import com.veltezo.tweeker.rn.RNUtil
import com.veltezo.tweeker.rn.load.RNApiConfig
import com.veltezo.tweeker.rn.load.UrlDetailRequest
import ralderel.http.UrlFactory
import ralderel.tnobject.BaseServerResponse
import java.nio.charset.Charset
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 外部请求响应
 */

open class AdvancedRequestLoaderCallback : BaseLoaderCallback<Any> {

    /**
     * Hot-patch hook: when a patch sets changeQuickRedirect, each PatchProxy.proxy call below can
     * run the patched body instead, and the original body is then skipped.
     */
    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }


    private val module: RNUtilModule

    private val callback: Callback?

    private val url: UrlDetailRequest.UrlItem

    private val config: RNApiConfig

    private val urlRequest: UrlDetailRequest

    /**
     * Shared with the caller; once it is true, no further response or error from this callback is
     * delivered to JavaScript.
     */
    private val atomicBoolean: AtomicBoolean

    internal constructor(module: RNUtilModule, url: UrlDetailRequest.UrlItem, config: RNApiConfig, urlRequest: UrlDetailRequest, atomicBoolean: AtomicBoolean, callback: Callback?) {
        this.module = module
        this.url = url
        this.config = config
        this.urlRequest = urlRequest
        this.atomicBoolean = atomicBoolean
        this.callback = callback
    }

    override fun createLoader(): Loader<BaseServerResponse>? {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2934, arrayOf<Class<*>>(), Loader::class.java)
        if (patchProxyResult.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return patchProxyResult.result as Loader<BaseServerResponse>?
        }
        var loader: Loader<BaseServerResponse>
        val presenter = module.mPresenter
        // Stays false when the module has no presenter, so the HTTPS switch is then left
        // untouched.
        var isHttpWhiteList = false
        if (presenter != null) {
            val urlstring = url?.relativeUrl ?: ""
            isHttpWhiteList = presenter.getIsHttpWhiteList(urlstring)
        }
        //启用缓存
        if (url.useCache) {
            // The HTTPS switch is turned off only while the loader is built, and then set back to
            // true; the uncached branch below does the same.
            if (isHttpWhiteList) {
                AppConfigLib.setIsHttpsOpen(false)
            }
            // The fourth argument is the Base64 form of the config's relative URL in the platform
            // default charset. The cache time is read from urlRequest.url, not from the url field.
            loader = RestLoader.getRequestLoader(module.currentActivity, config as UrlFactory, urlRequest.data, Base64.encodeToString(config.relativeUrl.toByteArray(Charset.defaultCharset()), Base64.DEFAULT), urlRequest.url.cacheTime)
            if (isHttpWhiteList) {
                AppConfigLib.setIsHttpsOpen(true)
            }
        } else {
            if (isHttpWhiteList) {
                AppConfigLib.setIsHttpsOpen(false)
            }
            loader = RestLoader.getRequestLoader(module.currentActivity, config as UrlFactory, urlRequest.data)
            if (isHttpWhiteList) {
                AppConfigLib.setIsHttpsOpen(true)
            }
        }
        return loader
    }

    override fun onResponse(data: Any?, isFromCache: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(data, (if (isFromCache) 1 else 0).toByte()), this, changeQuickRedirect, false, 2935, arrayOf<Class<*>>(Any::class.java, java.lang.Boolean.TYPE), Void.TYPE).isSupported) {
            return
        }
        // A cached result is dropped unless the config is cache-only, so JavaScript normally waits
        // for the network result; for example, isFromCache=true with isOnlyCache=false returns
        // here.
        if (isFromCache) {
            if (!config.isOnlyCache) {
                return
            }
        }
        // First outcome wins; mSuccess, mErrorCode and mErrorMsg are inherited from
        // BaseLoaderCallback and passed on with the data.
        if (!atomicBoolean.get()) {
            atomicBoolean.set(true)
            RNUtil.invokeCallback(callback, mSuccess, mErrorCode, mErrorMsg, data)
        }
    }

    override fun onError(error: RestRequestException) {
        if (PatchProxy.proxy(arrayOf<Any?>(error), this, changeQuickRedirect, false, 2936, arrayOf<Class<*>>(RestRequestException::class.java), Void.TYPE).isSupported) {
            return
        }
        // Errors always report success=false with null data, and are suppressed if a response was
        // already delivered.
        if (!atomicBoolean.get()) {
            atomicBoolean.set(true)
            RNUtil.invokeCallback(callback, false, mErrorCode, mErrorMsg, null)
        }
    }
}
