/*
 * Exposes native device, routing, networking, login, sharing, tracking and event features to React
 * Native JavaScript under the module name "AndroidUtil". Each @ReactMethod takes a JSON string and
 * a Callback, decodes the string with RNUtil.decodeFromJson, and answers through the RNUtil
 * success and error helpers, usually with 404 as the error code. Work that touches views, routing
 * or loaders is posted to the current activity's UI thread, because React methods are called off
 * the main thread. The module subscribes to the default EventBus, so NotificationRequest and
 * LoginEvent posts come back through onEvent and are emitted to JavaScript as device events.
 * mPresenter is created lazily from the current FragmentActivity and shared by the login, photo
 * and city paths.
 */
package com.veltezo.tweeker.rn

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.support.annotation.RequiresPermission
import android.support.v4.app.FragmentActivity
import android.support.v4.content.Loader
import android.text.TextUtils
import android.util.Base64
import android.widget.Toast
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.gson.JsonParseException
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.veltezo.app.AppConfigLib
import com.veltezo.app.Utils.CommonUtils
import com.veltezo.app.Utils.DialogUtil
import com.veltezo.app.Utils.ExtendUtil
import com.veltezo.app.Utils.JsonUtil
import com.veltezo.app.Utils.LogUtil
import com.veltezo.app.Utils.PermissionMediator
import com.veltezo.app.Utils.RouterUtil
import com.veltezo.app.Utils.SharedPreferenceUtil
import com.veltezo.app.Utils.ShareUtils
import com.veltezo.app.Utils.StringUtil
import com.veltezo.app.common.base.BaseActivity
import com.veltezo.app.common.net.client.BaseEnqueueCallback
import com.veltezo.app.common.net.client.BaseLoaderCallback
import com.veltezo.app.common.net.client.RestLoader
import com.veltezo.app.common.net.model.RestRequestException
import com.veltezo.app.model.LoginUserInfo
import com.veltezo.app.model.event.HideShareDialogEvent
import com.veltezo.app.model.event.LoginEvent
import com.veltezo.app.model.share.ShareParamRequest
import com.veltezo.app.sso.SocialManager
import com.veltezo.app.sso.SocialShareInterface
import com.veltezo.app.sso.model.TNShareInfo
import com.veltezo.app.ui.common.tautils.TATracker
import com.veltezo.appcatch.AppInfoOperateProvider
import com.veltezo.appcatch.model.Allinfos
import com.veltezo.tatracker.eventtype.TaNewEventType
import com.veltezo.tatracker.utils.NetWorkUtils
import com.veltezo.tweeker.R
import com.veltezo.tweeker.TweekerApplication
import com.veltezo.tweeker.b.a_2
import com.veltezo.tweeker.c.b
import com.veltezo.tweeker.common.AppConfig
import com.veltezo.tweeker.rn.load.RNApiConfig
import com.veltezo.tweeker.rn.load.UrlDetailRequest
import com.veltezo.tweeker.rn.model.AppInfoResponse
import com.veltezo.tweeker.rn.model.CallPhoneRequest
import com.veltezo.tweeker.rn.model.GestureBackRequest
import com.veltezo.tweeker.rn.model.HttpUrlRequest
import com.veltezo.tweeker.rn.model.LocationForRN
import com.veltezo.tweeker.rn.model.LocationResponse
import com.veltezo.tweeker.rn.model.NetworkResponse
import com.veltezo.tweeker.rn.model.NotificationRequest
import com.veltezo.tweeker.rn.model.PermissionResponse
import com.veltezo.tweeker.rn.model.SaveImageRequest
import com.veltezo.tweeker.rn.model.SessionIdResponse
import com.veltezo.tweeker.rn.model.ShareRequest
import com.veltezo.tweeker.rn.model.TrackRequest
import com.veltezo.tweeker.rn.model.UrlRequest
import de.greenrobot.event.EventBus
import java.nio.charset.Charset
import java.util.concurrent.atomic.AtomicBoolean
import ralderel.http.UrlFactory
import ralderel.tnobject.BaseServerResponse

/**
 * android util.
 */
class RNUtilModule : ReactContextBaseJavaModule, LifecycleEventListener {
    /**
     * Pending callback that onEvent(LoginEvent) answers with success when a login is reported. It
     * is cleared straight after, so it fires at most once per assignment.
     */
    private var mLoginCallback: Callback? = null

    /**
     * Registering as a lifecycle listener lets onHostResume and onHostDestroy keep the EventBus
     * subscription in step with the host. The isRegistered check matters because EventBus throws
     * when the same subscriber registers twice, and onHostResume may already have registered this
     * instance.
     */
    constructor(reactContext: ReactApplicationContext) : super(reactContext) {
        reactContext.addLifecycleEventListener(this)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * JavaScript reaches this module through NativeModules under the name held in
     * UTIL_MODULE_NAME.
     */
    override fun getName(): String {
        return UTIL_MODULE_NAME
    }

    /**
     * Routes a URL inside the app. The call fails with 404 if there is no activity, the JSON does
     * not decode to a UrlRequest, or its url is empty. Otherwise the parsed Uri goes to
     * RouterUtil.resolve on the UI thread, and the boolean result picks success or 404. gotoPage
     * behaves the same way.
     */
    @ReactMethod
    fun resolveUrl(request: String?, callback: Callback?) {
        // Every method except the constructor and getName starts with this guard, each with its
        // own id. When the redirect installed in changeQuickRedirect handles the call, the
        // redirected code has already run and the body here is skipped. Lambdas and anonymous
        // callbacks repeat the guard with their own ids.
        if (PatchProxy.proxy(arrayOf<Any?>(request, callback), this, changeQuickRedirect, false, 1619, arrayOf<Class<*>>(String::class.java, Callback::class.java), Void.TYPE).isSupported) {
            return
        }
        LogUtil.i(TAG, "call native method : resolveUrl, request:{}", if (request == null) "" else request)
        val urlRequest = RNUtil.decodeFromJson(request, UrlRequest::class.java)
        if (currentActivity == null || urlRequest == null || StringUtil.isNullOrEmpty(urlRequest.url)) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        // The activity may finish between this check and the posted block, so the block reads
        // currentActivity again rather than keeping the earlier value.
        currentActivity?.runOnUiThread {
            if (PatchProxy.proxy(arrayOfNulls<Any>(0), this@RNUtilModule, changeQuickRedirect, false, 1661, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
                return@runOnUiThread
            }
            // If the activity is gone by the time the block runs, routing uses the application
            // context instead of failing.
            if (RouterUtil.resolve(if (currentActivity != null) currentActivity else reactApplicationContext, Uri.parse(urlRequest.url), true)) {
                RNUtil.invokeSuccessCallback(callback)
            } else {
                RNUtil.invokeErrorCallback(callback, 404)
            }
        }
    }

    /**
     * Sends a simple request that has no loader and does not need an activity. Only a
     * HttpUrlRequest with a non-empty url goes ahead; anything else is answered with 404.
     */
    @ReactMethod
    fun httpRequest(request: String?, callback: Callback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(request, callback), this, changeQuickRedirect, false, 1620, arrayOf<Class<*>>(String::class.java, Callback::class.java), Void.TYPE).isSupported) {
            return
        }
        LogUtil.i(TAG, "call native method : httpRequest, request:{}", if (request == null) "" else request)
        val urlRequest = RNUtil.decodeFromJson(request, HttpUrlRequest::class.java)
        if (urlRequest == null || StringUtil.isNullOrEmpty(urlRequest.url)) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        // The request is a POST only when parseHttpMethod returns exactly "POST". Any other
        // result, including one for a missing type, builds a non-POST url. The url is used as
        // given through getDirectUrlConstant, and urlRequest.data is the request body.
        object : BaseEnqueueCallback<Any>() {
            override fun onResponse(data: Any, isFromCache: Boolean) {
                if (PatchProxy.proxy(arrayOf<Any?>(data, (if (isFromCache) 1 else 0).toByte()), this, changeQuickRedirect, false, 1659, arrayOf<Class<*>>(Any::class.java, java.lang.Boolean.TYPE), Void.TYPE).isSupported) {
                    return
                }
                // The success flag, error code and message come from fields the base callback
                // holds when the response arrives. A response that the server marks as failed can
                // therefore still reach JavaScript with those fields set.
                RNUtil.invokeCallback(callback, mSuccess, mErrorCode, mErrorMsg, data)
            }

            override fun onError(error: RestRequestException) {
                if (PatchProxy.proxy(arrayOf<Any?>(error), this, changeQuickRedirect, false, 1660, arrayOf<Class<*>>(RestRequestException::class.java), Void.TYPE).isSupported) {
                    return
                }
                // Errors always report false and null data but keep the base callback's current
                // code and message, so JavaScript still sees the server's error details.
                RNUtil.invokeCallback(callback, false, mErrorCode, mErrorMsg, null)
            }
        }.enqueue(RNApiConfig.getDirectUrlConstant(urlRequest.url, "POST" == RNUtil.parseHttpMethod(urlRequest.type)) as UrlFactory, urlRequest.data)
    }

    /**
     * Sends a configurable request through the activity's support LoaderManager. It fails with 404
     * without an activity, a decoded UrlDetailRequest, a url object or a relative url.
     */
    @ReactMethod
    fun advancedRequest(request: String?, callback: Callback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(request, callback), this, changeQuickRedirect, false, 1621, arrayOf<Class<*>>(String::class.java, Callback::class.java), Void.TYPE).isSupported) {
            return
        }
        LogUtil.i(TAG, "call native method : httpRequest, request:{}", if (request == null) "" else request)
        val urlRequest = RNUtil.decodeFromJson(request, UrlDetailRequest::class.java)
        if (currentActivity == null || urlRequest == null || urlRequest.url == null || StringUtil.isNullOrEmpty(urlRequest.url.relativeUrl)) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        val url = urlRequest.url
        // Every option is copied from the nested url object: method, schema, https, cache use and
        // timeout.
        val restRequestSetting = RNApiConfig.with(url.relativeUrl).usePost("POST" == RNUtil.parseHttpMethod(urlRequest.type)).useNewSchema(url.isNewSchema).enableHttps(url.isHttps).useCache(url.useCache).timeout(url.timeout)
        // Only host values 1 and 4 change the target. Any other value keeps the builder's default
        // host.
        when (url.host) {
            1 -> restRequestSetting.useJava()
            4 -> restRequestSetting.forStat()
        }
        // Building happens before the loader is created, and createLoader reads relativeUrl and
        // isOnlyCache from this same built setting.
        restRequestSetting.useDirectRelativePath().build()
        // A React Native callback may be invoked only once. This flag lets only the first of
        // onResponse and onError answer; later deliveries, such as a reload of the same loader,
        // are ignored.
        val requestFinished = AtomicBoolean()
        val loaderCallback = object : BaseLoaderCallback<Any?>() {
            override fun createLoader(): Loader<BaseServerResponse<*>>? {
                // A redirected call returns the loader itself, which is cast and used in place of
                // the one built below.
                val patchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1653, arrayOfNulls<Class<*>>(0), Loader::class.java)
                if (patchProxyResult.isSupported) {
                    return patchProxyResult.result as Loader<BaseServerResponse<*>>?
                }
                // With caching on, the cache key is the Base64 form of the relative url in the
                // default charset. For example, "a" becomes "YQ==" plus the trailing newline that
                // Base64.DEFAULT adds. cacheTime sets how long the entry lives.
                return if (url.useCache) {
                    RestLoader.getRequestLoader(currentActivity, restRequestSetting as UrlFactory, urlRequest.data, Base64.encodeToString(restRequestSetting.relativeUrl.toByteArray(Charset.defaultCharset()), Base64.DEFAULT), urlRequest.url.cacheTime)
                } else {
                    RestLoader.getRequestLoader(currentActivity, restRequestSetting as UrlFactory, urlRequest.data)
                }
            }

            override fun onResponse(data: Any?, isFromCache: Boolean) {
                if (PatchProxy.proxy(arrayOf<Any?>(data, (if (isFromCache) 1 else 0).toByte()), this, changeQuickRedirect, false, 1654, arrayOf<Class<*>>(Any::class.java, java.lang.Boolean.TYPE), Void.TYPE).isSupported) {
                    return
                }
                // cached data is delivered only when the request reads from cache alone
                if (isFromCache && !restRequestSetting.isOnlyCache) {
                    // For a request that also goes to the network, the early cached copy is
                    // dropped here. This leaves the single callback free for the network result.
                    return
                }
                if (!requestFinished.get()) {
                    requestFinished.set(true)
                    RNUtil.invokeCallback(callback, mSuccess, mErrorCode, mErrorMsg, data)
                }
            }

            override fun onError(error: RestRequestException) {
                if (PatchProxy.proxy(arrayOf<Any?>(error), this, changeQuickRedirect, false, 1655, arrayOf<Class<*>>(RestRequestException::class.java), Void.TYPE).isSupported) {
                    return
                }
                if (!requestFinished.get()) {
                    requestFinished.set(true)
                    RNUtil.invokeCallback(callback, false, mErrorCode, mErrorMsg, null)
                }
            }
        }
        currentActivity?.runOnUiThread {
            if (PatchProxy.proxy(arrayOfNulls<Any>(0), this@RNUtilModule, changeQuickRedirect, false, 1652, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
                return@runOnUiThread
            }
            // Only a FragmentActivity has a support LoaderManager. The loader id is the callback's
            // hashCode, and restartLoader drops any existing loader with that id, so each call
            // starts a fresh request.
            if (currentActivity is FragmentActivity) {
                (currentActivity as FragmentActivity).supportLoaderManager.restartLoader(loaderCallback.hashCode(), null, loaderCallback)
            }
        }
    }

    /**
     * Returns device and app details. With no callback it returns at once and builds nothing.
     */
    @ReactMethod
    fun getAppInfo(request: String?, callback: Callback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(request, callback), this, changeQuickRedirect, false, 1622, arrayOf<Class<*>>(String::class.java, Callback::class.java), Void.TYPE).isSupported) {
            return
        }
        LogUtil.i(TAG, "call native method : getAppInfo, request:{}", if (request == null) "" else request)
        if (callback == null) {
            return
        }
        val response = AppInfoResponse()
        response.deviceName = Build.MODEL
        // The device id and app version are filled only when the application instance and its
        // context exist. Otherwise those fields keep the defaults of AppInfoResponse.
        if (TweekerApplication.getInstance() != null && TweekerApplication.getInstance().applicationContext != null) {
            response.deviceUDID = ExtendUtil.getDeviceID(TweekerApplication.getInstance().applicationContext)
            response.appVersion = ExtendUtil.getCurrentVersionName()
        }
        response.osVersion = Build.VERSION.RELEASE
        response.clientType = 28
        response.token = AppConfigLib.getToken()
        RNUtil.invokeSuccessCallback(callback, response)
    }

    /**
     * Reports which social apps are installed as a map from "wx" and "QQ" to
     * SocialManager.isInstalled results. With no activity or no callback it returns without
     * answering.
     */
    @ReactMethod
    fun getAppInstalled(request: String?, callback: Callback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(request, callback), this, changeQuickRedirect, false, 1623, arrayOf<Class<*>>(String::class.java, Callback::class.java), Void.TYPE).isSupported) {
            return
        }
        LogUtil.i(TAG, "call native method : getAppInstalled, request:{}", if (request == null) "" else request)
        val activity = currentActivity
        if (activity == null || callback == null) {
            return
        }
        val installedApps: MutableMap<String, Any> = HashMap()
        val socialManager = SocialManager(activity)
        installedApps.put("wx", socialManager.isInstalled(2)) // 2 wechat
        installedApps.put("QQ", socialManager.isInstalled(0)) // 0 QQ
        RNUtil.invokeSuccessCallback(callback, installedApps)
    }

    /**
     * Chooses a start city and broadcasts it. The configured default is used, unless either its
     * code or its name is empty, in which case the current location supplies both.
     */
    @ReactMethod
    fun beginToFetchCity(request: String?, callback: Callback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(request, callback), this, changeQuickRedirect, false, 1624, arrayOf<Class<*>>(String::class.java, Callback::class.java), Void.TYPE).isSupported) {
            return
        }
        LogUtil.i(TAG, "call native method : getLocation, request:{}", if (request == null) "" else request)
        if (callback == null) {
            return
        }
        var cityCode = AppConfig.getDefaultStartCityCode()
        var cityName = AppConfig.getDefaultStartCityName()
        if (StringUtil.isNullOrEmpty(cityCode) || StringUtil.isNullOrEmpty(cityName)) {
            // Code and name are replaced together, so a configured code with an empty name still
            // takes both values from the location. The pair then stays consistent.
            val locationForRN = LocationResponse().currentLocation
            LogUtil.i(TAG, "location info: {}", locationForRN.toString())
            cityCode = locationForRN.startCityCode
            cityName = locationForRN.startCityName
        }
        val notificationRequest = NotificationRequest()
        // The payload is LocationForRN encoded as JSON under the notification name "citySelect".
        notificationRequest.sendNotificationRequest("citySelect", JsonUtil.encode(LocationForRN(cityName, cityCode)))
        // This module is itself subscribed, so onEvent(NotificationRequest) receives the post,
        // emits it to JavaScript and saves the city. EventBus hands onEvent subscribers the post
        // on the posting thread, so this happens before the success callback below.
        EventBus.getDefault().post(notificationRequest)
        RNUtil.invokeSuccessCallback(callback, notificationRequest)
    }

    /**
     * Same flow as resolveUrl: decode a UrlRequest, check the activity and url, and resolve the
     * Uri on the UI thread. The result is success or 404.
     */
    @ReactMethod
    fun gotoPage(request: String?, callback: Callback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(request, callback), this, changeQuickRedirect, false, 1625, arrayOf<Class<*>>(String::class.java, Callback::class.java), Void.TYPE).isSupported) {
            return
        }
        LogUtil.i(TAG, "call native method : gotoPage, request:{}", if (request == null) "" else request)
        val urlRequest = RNUtil.decodeFromJson(request, UrlRequest::class.java)
        if (currentActivity == null || urlRequest == null || StringUtil.isNullOrEmpty(urlRequest.url)) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        currentActivity?.runOnUiThread {
            if (PatchProxy.proxy(arrayOfNulls<Any>(0), this@RNUtilModule, changeQuickRedirect, false, 1658, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
                return@runOnUiThread
            }
            if (RouterUtil.resolve(if (currentActivity != null) currentActivity else reactApplicationContext, Uri.parse(urlRequest.url), true)) {
                RNUtil.invokeSuccessCallback(callback)
            } else {
                RNUtil.invokeErrorCallback(callback, 404)
            }
        }
    }

    /**
     * Answers with the session id, and with the token in the device id field. A missing value
     * becomes an empty string, so the response never carries null for either field.
     */
    @ReactMethod
    fun getSessionId(request: String?, callback: Callback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(request, callback), this, changeQuickRedirect, false, 1626, arrayOf<Class<*>>(String::class.java, Callback::class.java), Void.TYPE).isSupported) {
            return
        }
        LogUtil.i(TAG, "call native method : getSessionId, request:{}", if (request == null) "" else request)
        if (callback == null) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        val response = SessionIdResponse()
        response.setSessionId(AppConfigLib.getSessionId() ?: "")
        response.setDeviceId(AppConfigLib.getToken() ?: "")
        RNUtil.invokeSuccessCallback(callback, response)
    }

    /**
     * Reads the stored login info from the shared preference "key_login_user_info" and returns it.
     * With no activity or no callback it returns without answering.
     */
    @ReactMethod
    fun fetchUserInfo(request: String?, callback: Callback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(request, callback), this, changeQuickRedirect, false, 1627, arrayOf<Class<*>>(String::class.java, Callback::class.java), Void.TYPE).isSupported) {
            return
        }
        LogUtil.i(TAG, "call native method : fetchUserInfo, request:{}", if (request == null) "" else request)
        val activity = currentActivity
        if (activity == null || callback == null) {
            return
        }
        var loginUserInfo = LoginUserInfo()
        // Any exception is logged and an empty LoginUserInfo is returned. This covers malformed
        // stored JSON and a null decode result, which fails the cast. JavaScript always gets a
        // success callback here.
        try {
            loginUserInfo = JsonUtil.decode(SharedPreferenceUtil.getSharedPreferences("key_login_user_info", activity), LoginUserInfo::class.java) as LoginUserInfo
        } catch (e: Exception) {
            LogUtil.e(TAG, if (e.message == null) "" else e.message!!)
        }

        RNUtil.invokeSuccessCallback(callback, loginUserInfo)
    }

    /**
     * The request only has to be non-empty; its contents are not read. The current activity must
     * be a FragmentActivity, since the helper is built from it.
     */
    @ReactMethod
    fun updateUserInfo(request: String?, callback: Callback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(request, callback), this, changeQuickRedirect, false, 1628, arrayOf<Class<*>>(String::class.java, Callback::class.java), Void.TYPE).isSupported) {
            return
        }
        LogUtil.i(TAG, "call native method : updateUserInfo, request:{}", if (request == null) "" else request)
        if (currentActivity == null || currentActivity !is FragmentActivity || TextUtils.isEmpty(request) || callback == null) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        val loginHelper = a_2(currentActivity as FragmentActivity)
        // A non-null result is saved through the lazily created presenter and returned as success.
        // A null result becomes 404.
        loginHelper.a(object : a_2.a_3 {
            override fun onUserInfoResult(userInfo: LoginUserInfo?) {
                if (PatchProxy.proxy(arrayOf<Any?>(userInfo), this, changeQuickRedirect, false, 1664, arrayOf<Class<*>>(LoginUserInfo::class.java), Void.TYPE).isSupported) {
                    return
                }
                if (userInfo != null) {
                    // The presenter is created only if it is still null and the activity is still
                    // a FragmentActivity. Otherwise the safe call below skips the save but still
                    // answers success.
                    if (mPresenter == null && currentActivity is FragmentActivity) {
                        mPresenter = RNPresenter(currentActivity as FragmentActivity)
                    }
                    mPresenter?.saveLoginUserInfo(userInfo)
                    RNUtil.invokeSuccessCallback(callback, userInfo)
                } else {
                    RNUtil.invokeErrorCallback(callback, 404)
                }
            }
        })
        // The result listener is attached above, before this call is posted to the UI thread.
        currentActivity?.runOnUiThread {
            if (PatchProxy.proxy(arrayOfNulls<Any>(0), this@RNUtilModule, changeQuickRedirect, false, 1665, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
                return@runOnUiThread
            }
            loginHelper.a("")
        }
    }

    /**
     * With no activity or no callback it returns without doing anything.
     */
    @ReactMethod
    fun clearnUserInfo(request: String?, callback: Callback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(request, callback), this, changeQuickRedirect, false, 1629, arrayOf<Class<*>>(String::class.java, Callback::class.java), Void.TYPE).isSupported) {
            return
        }
        LogUtil.i(TAG, "call native method : cleanUserInfo, request:{}", if (request == null) "" else request)
        if (currentActivity == null || callback == null) {
            return
        }
        if (mPresenter == null && currentActivity is FragmentActivity) {
            mPresenter = RNPresenter(currentActivity as FragmentActivity)
        }
        // Passing null overwrites the saved login info through the presenter. If no presenter
        // exists and the activity is not a FragmentActivity, the save is skipped.
        mPresenter?.saveLoginUserInfo(null)
        b.b_3.b()
    }

    /**
     * Needs a decodable TrackRequest and an activity; otherwise it answers with 404.
     */
    @ReactMethod
    fun trackPage(request: String?, callback: Callback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(request, callback), this, changeQuickRedirect, false, 1630, arrayOf<Class<*>>(String::class.java, Callback::class.java), Void.TYPE).isSupported) {
            return
        }
        LogUtil.i(TAG, "call native method : trackPage, request:{}", if (request == null) "" else request)
        val track = RNUtil.decodeFromJson(request, TrackRequest::class.java)
        if (track == null || currentActivity == null) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        // When isReplace is set, the activity's intent gets an extra keyed by the activity's class
        // name, with an empty string as its value.
        if (track.isReplace) {
            currentActivity?.intent?.putExtra(currentActivity?.javaClass?.getName(), "")
        }
        val isReactNativePage = currentActivity is TNReactNativeActivity
    }

    /**
     * Sends the event name to TATracker with the request's isJump flag and the NONE event type,
     * using the current activity. A missing activity or an undecodable request gives 404.
     */
    @ReactMethod
    fun trackEvent(request: String?, callback: Callback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(request, callback), this, changeQuickRedirect, false, 1631, arrayOf<Class<*>>(String::class.java, Callback::class.java), Void.TYPE).isSupported) {
            return
        }
        LogUtil.i(TAG, "call native method : trackEvent, request:{}", if (request == null) "" else request)
        val track = RNUtil.decodeFromJson(request, TrackRequest::class.java)
        if (track == null || currentActivity == null) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        TATracker.sendNewTaEvent(currentActivity, track.isJump, TaNewEventType.NONE, track.eventName)
    }

    /**
     * Closes the current activity. Without one it answers with 404.
     */
    @ReactMethod
    fun back(request: String?, callback: Callback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(request, callback), this, changeQuickRedirect, false, 1632, arrayOf<Class<*>>(String::class.java, Callback::class.java), Void.TYPE).isSupported) {
            return
        }
        LogUtil.i(TAG, "call native method : back, request:{}", if (request == null) "" else request)
        val activity = currentActivity
        if (activity == null) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        activity.finish()
    }

    /**
     * The activity is checked before the request is decoded, so a missing activity fails first. An
     * empty or missing number also gives 404.
     */
    @ReactMethod
    fun callPhone(request: String?, callback: Callback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(request, callback), this, changeQuickRedirect, false, 1633, arrayOf<Class<*>>(String::class.java, Callback::class.java), Void.TYPE).isSupported) {
            return
        }
        LogUtil.i(TAG, "call native method : callPhone, request:{}", if (request == null) "" else request)
        val activity = currentActivity
        if (activity == null) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        val call = RNUtil.decodeFromJson(request, CallPhoneRequest::class.java)
        if (call == null || StringUtil.isNullOrEmpty(call.number)) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        ExtendUtil.phoneCall(activity, call.number)
        // Success is reported as soon as ExtendUtil.phoneCall returns, not when a call connects.
        RNUtil.invokeSuccessCallback(callback)
    }

    /**
     * The raw request string is the toast text itself and is not decoded as JSON. An empty string
     * or a missing activity gives 404.
     */
    @ReactMethod
    fun toast(request: String?, callback: Callback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(request, callback), this, changeQuickRedirect, false, 1634, arrayOf<Class<*>>(String::class.java, Callback::class.java), Void.TYPE).isSupported) {
            return
        }
        LogUtil.i(TAG, "call native method : toast, request:{}", if (request == null) "" else request)
        if (StringUtil.isNullOrEmpty(request)) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        val activity = currentActivity
        if (activity == null) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        activity.runOnUiThread {
            if (PatchProxy.proxy(arrayOfNulls<Any>(0), this@RNUtilModule, changeQuickRedirect, false, 1663, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
                return@runOnUiThread
            }
            Toast.makeText(activity, request, Toast.LENGTH_SHORT).show()
        }
        // Success is sent right after posting, before the UI thread has shown the toast.
        RNUtil.invokeSuccessCallback(callback)
    }

    @ReactMethod
    fun showShareComponent(request: String?, callback: Callback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(request, callback), this, changeQuickRedirect, false, 1635, arrayOf<Class<*>>(String::class.java, Callback::class.java), Void.TYPE).isSupported) {
            return
        }
        LogUtil.i(TAG, "call native method : sendElkEvent, request:{}", if (request == null) "" else request)
    }

    /**
     * Shares a ShareParamRequest. Channel id 10 copies the link to the clipboard, with a prompt
     * toast and a callback for each outcome. Any other channel goes to ShareUtils.shareTo with the
     * converted share info.
     */
    @ReactMethod
    fun share(request: String?, callback: Callback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(request, callback), this, changeQuickRedirect, false, 1636, arrayOf<Class<*>>(String::class.java, Callback::class.java), Void.TYPE).isSupported) {
            return
        }
        LogUtil.i(TAG, "call native method : share, request:{}", if (request == null) "" else request)
        val shareInfo = RNUtil.decodeFromJson(request, ShareParamRequest::class.java)
        if (currentActivity == null || shareInfo == null) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        currentActivity?.runOnUiThread {
            if (PatchProxy.proxy(arrayOfNulls<Any>(0), this@RNUtilModule, changeQuickRedirect, false, 1662, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
                return@runOnUiThread
            }
            if (shareInfo.shareChannelID == 10) {
                // Only the clipboard result decides the answer: true gives success, false gives
                // 404.
                if (CommonUtils.copyToClipboard(currentActivity, shareInfo.link)) {
                    DialogUtil.showShortPromptToast(currentActivity, currentActivity?.getString(R.string.lib_copy_success))
                    RNUtil.invokeSuccessCallback(callback)
                } else {
                    DialogUtil.showShortPromptToast(currentActivity, currentActivity?.getString(R.string.lib_copy_failed))
                    RNUtil.invokeErrorCallback(callback, 404)
                }
            } else {
                ShareUtils.shareTo(currentActivity!!, ShareUtils.changeInfoToShare(shareInfo))
            }
        }
    }

    /**
     * react注入分享弹层提供隐藏能力.
     *
     * @param request react請求参数
     */
    @ReactMethod
    fun shareHidden(request: String?, callback: Callback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(request, callback), this, changeQuickRedirect, false, 1637, arrayOf<Class<*>>(String::class.java, Callback::class.java), Void.TYPE).isSupported) {
            return
        }
        LogUtil.i(TAG, "call native method : shareHidden, request:{}", if (request == null) "" else request)
        if (callback == null) {
            return
        }
        // Every EventBus subscriber for HideShareDialogEvent receives this post. This module has
        // no handler for that type.
        EventBus.getDefault().post(HideShareDialogEvent())
        RNUtil.invokeSuccessCallback(callback)
    }

    /**
     * Asks for storage permissions, then saves the image at the request's url. With permission,
     * status 1 and the callback go to mPresenter.savePhoto, which answers. On denial, a prompt
     * toast shows and success is sent with status 0.
     */
    @ReactMethod
    fun getPhotoStatus(request: String?, callback: Callback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(request, callback), this, changeQuickRedirect, false, 1638, arrayOf<Class<*>>(String::class.java, Callback::class.java), Void.TYPE).isSupported) {
            return
        }
        LogUtil.i(TAG, "call native method : saveImageToPicture, request:{}", request)
        val urlRequest = RNUtil.decodeFromJson(request, SaveImageRequest::class.java)
        if (currentActivity == null || urlRequest == null) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        // The presenter is created before the permission request, so the grant callbacks can reach
        // it. If the activity is not a FragmentActivity it stays null, and a grant then saves
        // nothing.
        if (mPresenter == null && currentActivity is FragmentActivity) {
            mPresenter = RNPresenter(currentActivity as FragmentActivity)
        }
        PermissionMediator.checkPermission(currentActivity, arrayOf<String>(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), object : PermissionMediator.DefaultPermissionRequest() {
            @RequiresPermission
            override fun onPermissionRequest(granted: Boolean, permission: String) {
                if (PatchProxy.proxy(arrayOf<Any?>((if (granted) 1 else 0).toByte(), permission), this, changeQuickRedirect, false, 1656, arrayOf<Class<*>>(java.lang.Boolean.TYPE, String::class.java), Void.TYPE).isSupported) {
                    return
                }
                super.onPermissionRequest(granted, permission)
                val response = PermissionResponse()
                if (granted) {
                    response.setStatus(1)
                    mPresenter?.savePhoto(urlRequest.url, callback, response)
                } else if (permission == Manifest.permission.WRITE_EXTERNAL_STORAGE || permission == Manifest.permission.READ_EXTERNAL_STORAGE) {
                    response.setStatus(0)
                    DialogUtil.showShortPromptToast(currentActivity, currentActivity?.getString(R.string.grant_permission_sdcard_prompt))
                    RNUtil.invokeSuccessCallback(callback, response)
                }
            }

            override fun onPermissionRequest(isAllGranted: Boolean, permissions: Array<String>?, grantResults: IntArray?) {
                if (PatchProxy.proxy(arrayOf<Any?>((if (isAllGranted) 1 else 0).toByte(), permissions, grantResults), this, changeQuickRedirect, false, 1657, arrayOf<Class<*>>(java.lang.Boolean.TYPE, Array<String>::class.java, IntArray::class.java), Void.TYPE).isSupported) {
                    return
                }
                super.onPermissionRequest(isAllGranted, permissions, grantResults)
                val response = PermissionResponse()
                if (isAllGranted) {
                    response.setStatus(1)
                    mPresenter?.savePhoto(urlRequest.url, callback, response)
                } else if (grantResults != null && grantResults.size >= 2 && (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED)) {
                    response.setStatus(0)
                    DialogUtil.showShortPromptToast(currentActivity, currentActivity?.getString(R.string.grant_permission_sdcard_prompt))
                    RNUtil.invokeSuccessCallback(callback, response)
                }
            }
        })
    }

    /**
     * Uploads one local file named by the request. A null request or no activity returns without a
     * callback.
     */
    @ReactMethod
    fun uploadRequest(request: String?, callback: Callback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(request, callback), this, changeQuickRedirect, false, 1639, arrayOf<Class<*>>(String::class.java, Callback::class.java), Void.TYPE).isSupported) {
            return
        }
        LogUtil.i(TAG, "call native method : uploadPictures, request:{}", request)
        if (currentActivity == null || request == null) {
            return
        }
        currentActivity?.runOnUiThread {
            if (PatchProxy.proxy(arrayOfNulls<Any>(0), this@RNUtilModule, changeQuickRedirect, false, 1666, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
                return@runOnUiThread
            }
            // The list holds at most one entry: the request's fileUrl when it is non-empty.
            // Decoding happens on the UI thread inside the posted block.
            val urls: MutableList<String> = ArrayList()
            try {
                val saveRequest = JsonUtil.decode(request, SaveImageRequest::class.java) as SaveImageRequest?
                if (saveRequest != null && !TextUtils.isEmpty(saveRequest.getFileUrl())) {
                    val localUrl = saveRequest.fileUrl
                    urls.add(localUrl ?: "")
                }
            } catch (e: JsonParseException) {
                LogUtil.e(TAG, "uploadPictures  parse request JsonParseException")
            }
            if (urls.isNotEmpty()) {
                // The upload result decides the answer: onComplete returns the uploaded url list
                // as success, and onFail gives 404.
                com.veltezo.app.manager.a_2.a().a(urls, 1, object : com.veltezo.app.manager.a_2.c {
                    override fun onComplete(uploadUrls: List<String>) {
                        if (PatchProxy.proxy(arrayOf<Any?>(uploadUrls), this, changeQuickRedirect, false, 1667, arrayOf<Class<*>>(List::class.java), Void.TYPE).isSupported) {
                            return
                        }
                        LogUtil.d(TAG, "upload success first is " + uploadUrls[0])
                        RNUtil.invokeSuccessCallback(callback, uploadUrls)
                    }

                    override fun onFail() {
                        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1668, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
                            return
                        }
                        LogUtil.d(TAG, "upload failed")
                        RNUtil.invokeErrorCallback(callback, 404)
                    }
                })
            } else {
                RNUtil.invokeErrorCallback(callback, 404)
            }
        }
    }

    /**
     * Starts a social login. A missing activity or callback gives 404 at once.
     */
    @ReactMethod
    fun weChatLogin(request: String?, callback: Callback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(request, callback), this, changeQuickRedirect, false, 1640, arrayOf<Class<*>>(String::class.java, Callback::class.java), Void.TYPE).isSupported) {
            return
        }
        LogUtil.i(TAG, "call native method : weChatLogin, request:{}", if (request == null) "" else request)
        if (currentActivity == null || callback == null) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        // The presenter is created before the login starts, because the success listener passes it
        // the callback.
        if (mPresenter == null && currentActivity is FragmentActivity) {
            mPresenter = RNPresenter(currentActivity as FragmentActivity)
        }
        currentActivity?.runOnUiThread {
            if (PatchProxy.proxy(arrayOfNulls<Any>(0), this@RNUtilModule, changeQuickRedirect, false, 1669, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
                return@runOnUiThread
            }
            val info = TNShareInfo()
            // Scene 2 is set on the share info that picks the login target for
            // ShareUtils.socialLogin.
            info.shareScene = 2
            ShareUtils.socialLogin(currentActivity!!, info, object : SocialShareInterface.SocialLoginListener {
                override fun onLoginSuccess(loginInfo: Any?) {
                    if (PatchProxy.proxy(arrayOf<Any?>(loginInfo), this, changeQuickRedirect, false, 1671, arrayOf<Class<*>>(Any::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    // After the social login succeeds, mPresenter.login(2, callback) continues the
                    // flow and answers JavaScript. Failure gives 404.
                    mPresenter?.login(2, callback)
                }

                override fun onLoginFailed(loginInfo: Any?) {
                    if (PatchProxy.proxy(arrayOf<Any?>(loginInfo), this, changeQuickRedirect, false, 1670, arrayOf<Class<*>>(Any::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    RNUtil.invokeErrorCallback(callback, 404)
                }
            })
        }
    }

    /**
     * An undecodable ShareRequest gives 404, and so does an activity that is not a
     * TNReactNativeActivity.
     */
    @ReactMethod
    fun showShareDialog(request: String?, callback: Callback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(request, callback), this, changeQuickRedirect, false, 1641, arrayOf<Class<*>>(String::class.java, Callback::class.java), Void.TYPE).isSupported) {
            return
        }
        LogUtil.i(TAG, "call native method : showShareDialog, request:{}", if (request == null) "" else request)
        val shareRequest = RNUtil.decodeFromJson(request, ShareRequest::class.java)
        if (shareRequest == null) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }

        val activity = currentActivity
        if (activity == null || activity !is TNReactNativeActivity) {
            RNUtil.invokeErrorCallback(callback, 404)
        }
    }

    /**
     * 控制手势返回.
     *
     * @param request react请求参数
     */
    @ReactMethod
    fun setGestureBack(request: String?, callback: Callback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(request, callback), this, changeQuickRedirect, false, 1642, arrayOf<Class<*>>(String::class.java, Callback::class.java), Void.TYPE).isSupported) {
            return
        }
        LogUtil.i(TAG, "call native method : setGestureBack, request:{}", if (request == null) "" else request)
        val gestureBackRequest = RNUtil.decodeFromJson(request, GestureBackRequest::class.java)
        if (gestureBackRequest == null) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        // open true clears the fling block and false sets it, so the flag is inverted. Only a
        // BaseActivity supports this, and success carries a null payload.
        if (currentActivity is BaseActivity) {
            (currentActivity as BaseActivity).setBlockFling(!gestureBackRequest.open)
            RNUtil.invokeSuccessCallback(callback, null)
        }
    }

    /**
     * Unlike most methods, a missing activity is answered with error code 0 instead of 404.
     */
    @ReactMethod
    fun getCurrentNetworkState(request: String?, callback: Callback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(request, callback), this, changeQuickRedirect, false, 1643, arrayOf<Class<*>>(String::class.java, Callback::class.java), Void.TYPE).isSupported) {
            return
        }
        val activity = currentActivity
        if (activity == null) {
            RNUtil.invokeErrorCallback(callback, 0)
            return
        }
        val response = NetworkResponse()
        // The network type comes from NetWorkUtils, which reads it through the activity as the
        // context.
        response.networkStatusType = NetWorkUtils.getNetworkType(activity)
        RNUtil.invokeSuccessCallback(callback, response)
    }

    @ReactMethod
    fun sendElkEvent(request: String?, callback: Callback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(request, callback), this, changeQuickRedirect, false, 1644, arrayOf<Class<*>>(String::class.java, Callback::class.java), Void.TYPE).isSupported) {
            return
        }
        LogUtil.i(TAG, "call native method : sendElkEvent, request:{}", if (request == null) "" else request)
        // The request decodes into Allinfos.EventInfo, whose name, time and events are saved
        // through the AppInfoOperateProvider singleton.
        val eventInfo = RNUtil.decodeFromJson(request, Allinfos.EventInfo::class.java)

        // 记录自定义事件信息
        if (currentActivity == null || eventInfo == null) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        AppInfoOperateProvider.getInstance().saveEventInfo(eventInfo.mEventName, eventInfo.mTime, eventInfo.mEvents)
        RNUtil.invokeSuccessCallback(callback)
    }

    /**
     * Broadcasts a NotificationRequest from JavaScript over EventBus. This module's own onEvent
     * emits it back to JavaScript under its notifName, and other subscribers receive it too. An
     * undecodable request is dropped, and no callback is ever invoked.
     */
    @ReactMethod
    fun emitEventRN(request: String?, callback: Callback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(request, callback), this, changeQuickRedirect, false, 1645, arrayOf<Class<*>>(String::class.java, Callback::class.java), Void.TYPE).isSupported) {
            return
        }
        LogUtil.i(TAG, "call native method : emitEventRN, request:{}", if (request == null) "" else request)
        val notificationRequest = RNUtil.decodeFromJson(request, NotificationRequest::class.java)
        if (notificationRequest != null) {
            EventBus.getDefault().post(notificationRequest)
        }
    }

    /**
     * Emits a device event to JavaScript. Nothing is sent when the context is null or the event
     * name is empty.
     */
    private fun sendEvent(reactContext: ReactContext?, eventName: String?, params: WritableMap?) {
        if (PatchProxy.proxy(arrayOf<Any?>(reactContext, eventName, params), this, changeQuickRedirect, false, 1646, arrayOf<Class<*>>(ReactContext::class.java, String::class.java, WritableMap::class.java), Void.TYPE).isSupported) {
            return
        }
        if (reactContext == null || StringUtil.isNullOrEmpty(eventName)) {
            return
        }
        reactContext.getJSModule<DeviceEventManagerModule.RCTDeviceEventEmitter>(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(eventName, params)
    }

    /**
     * The de.greenrobot.event EventBus delivers posts to public methods named onEvent by parameter
     * type, which is why these handlers have no annotation. The map has one entry keyed by the
     * notification name. For example, notifName "citySelect" with params "{...}" emits event
     * "citySelect" carrying {citySelect: "{...}"}.
     */
    fun onEvent(notify: NotificationRequest) {
        if (PatchProxy.proxy(arrayOf<Any?>(notify), this, changeQuickRedirect, false, 1647, arrayOf<Class<*>>(NotificationRequest::class.java), Void.TYPE).isSupported) {
            return
        }
        val params = Arguments.createMap()
        params.putString(notify.notifName, notify.params)
        sendEvent(reactApplicationContext as ReactContext, notify.notifName, params)

        // 城市选择方式特殊，更新在onEvent更新
        if ("citySelect" == notify.notifName) {
            // The presenter is created lazily here too, so the city is saved whenever the current
            // activity is a FragmentActivity, whichever method posted the notification.
            if (mPresenter == null && currentActivity is FragmentActivity) {
                mPresenter = RNPresenter(currentActivity as FragmentActivity)
            }
            mPresenter?.saveSelectCity(notify.params)
        }
    }

    /**
     * A login answers and clears any pending mLoginCallback. Then both login and logout are
     * emitted to JavaScript as "loginStatusChanged" with a loginStatus boolean.
     */
    fun onEvent(loginEvent: LoginEvent?) {
        if (PatchProxy.proxy(arrayOf<Any?>(loginEvent), this, changeQuickRedirect, false, 1648, arrayOf<Class<*>>(LoginEvent::class.java), Void.TYPE).isSupported) {
            return
        }
        if (loginEvent != null && loginEvent.isLogin) {
            RNUtil.invokeSuccessCallback(mLoginCallback)
            mLoginCallback = null
        }
        if (loginEvent != null && reactApplicationContext != null) {
            val params: WritableMap
            // Any Throwable while creating the map ends the handler without emitting the event.
            params = try {
                Arguments.createMap()
            } catch (e: Throwable) {
                return
            }
            params.putBoolean("loginStatus", loginEvent.isLogin)
            LogUtil.i(TAG, "send event: {}, params: {}", "loginStatusChanged", params.toString())
            reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit("loginStatusChanged", params)
        }
    }

    /**
     * This pairs with onHostDestroy: a host that resumes after being destroyed subscribes again.
     * The check keeps the constructor's registration from being repeated.
     */
    override fun onHostResume() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1649, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * 页面退到后台时调用
     */
    override fun onHostPause() {
        // Only logs. The subscription is kept while paused, so events posted in the background
        // still reach JavaScript.
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1650, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        LogUtil.i(TAG, "onHostPause")
    }

    /**
     * Unsubscribes from EventBus when the host is destroyed. A later onHostResume registers it
     * again.
     */
    override fun onHostDestroy() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1651, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        LogUtil.i(TAG, "onHostDestroy")
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Shared by several methods and set only while it is null. Once created, it keeps the
     * FragmentActivity it was built with, even if the current activity changes later.
     */
    var mPresenter: RNPresenter? = null

    /**
     * changeQuickRedirect is static so that every guard in this class reads the same redirect,
     * including those in the anonymous callbacks and lambdas.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * The simple class name "RNUtilModule", used as the log tag.
         */
        internal val TAG = RNUtilModule::class.java.simpleName
        /**
         * Value returned by getName, and so the name JavaScript uses for this module.
         */
        private var UTIL_MODULE_NAME = "AndroidUtil"
    }
}
