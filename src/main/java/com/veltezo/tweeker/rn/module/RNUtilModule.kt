/*
 * Exposes native Android services to React Native JavaScript: routing, network requests, app and
 * device info, login and user data, tracking, sharing, permissions, downloads, user config and
 * badges. Each bridge method takes a JSON string and an RN Callback, decodes the request through
 * RNUtil, checks the current activity and input, and answers through RNUtil's success or error
 * callback; bad input mostly gets error code 404. Work that touches the UI is posted with
 * runOnUiThread as nested Runnables or listeners that hold the module through a WeakReference, and
 * most of them delegate to package-level classes of the same name. The module subscribes to
 * EventBus and relays NotificationRequest, Flutter logout and LoginEvent posts to JS as device
 * events. Two fields carry state across calls: mIndex links popBackStack to onHostResume, and
 * mLoginCallback links ResolveUrlRunnable to onEvent(LoginEvent).
 */
package com.veltezo.tweeker.rn.module

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.gson.reflect.TypeToken
import com.mic.etoast2.d
import com.veltezo.app.AppConfigLib
import com.veltezo.app.Utils.BadgeNumberUtil
import com.veltezo.app.Utils.ExtendUtil
import com.veltezo.app.Utils.JsonUtil
import com.veltezo.app.Utils.LogUtil
import com.veltezo.app.Utils.NumberUtil
import com.veltezo.app.Utils.PermissionMediator
import com.veltezo.app.Utils.PushUtil
import com.veltezo.app.Utils.RouterUtil
import com.veltezo.app.Utils.ShareUtils
import com.veltezo.app.Utils.SharedPreferenceUtil
import com.veltezo.app.Utils.StringUtil
import com.veltezo.app.cache.CacheCleaner
import com.veltezo.app.common.base.BaseActivity
import com.veltezo.app.common.largeimage.model.SlideImageInfo
import com.veltezo.app.common.webview.model.PreShareRequestData
import com.veltezo.app.event.NotificationRequest
import com.veltezo.app.flutter.FlutterConfig
import com.veltezo.app.flutter.model.FlutterNotificationRequest
import com.veltezo.app.model.AppInfoResponse
import com.veltezo.app.model.LoginUserInfo
import com.veltezo.app.model.UserInfoRequest
import com.veltezo.app.model.event.HideShareDialogEvent
import com.veltezo.app.model.event.LoginEvent
import com.veltezo.app.model.share.ShareParamRequest
import com.veltezo.app.processor.LoginUserInfoLoader
import com.veltezo.app.ui.common.tautils.TATracker
import com.veltezo.appcatch.AppInfoOperateProvider
import com.veltezo.appcatch.model.Allinfos
import com.veltezo.tatracker.eventtype.TaNewEventType
import com.veltezo.tatracker.utils.NetWorkUtils
import com.veltezo.tweeker.TweekerApplication
import com.veltezo.tweeker.common.AppConfig
import com.veltezo.tweeker.model.PopStackRequest
import com.veltezo.tweeker.rn.RNPresenter
import com.veltezo.tweeker.rn.RNUtil
import com.veltezo.tweeker.rn.TNReactNativeActivity
import com.veltezo.tweeker.rn.TNReactNativeFragment
import com.veltezo.tweeker.rn.load.RNApiConfig
import com.veltezo.tweeker.rn.load.UrlDetailRequest
import com.veltezo.tweeker.rn.model.CallPhoneRequest
import com.veltezo.tweeker.rn.model.GestureBackRequest
import com.veltezo.tweeker.rn.model.HttpUrlRequest
import com.veltezo.tweeker.rn.model.LocationForRN
import com.veltezo.tweeker.rn.model.LocationResponse
import com.veltezo.tweeker.rn.model.NetworkResponse
import com.veltezo.tweeker.rn.model.PermissionResponse
import com.veltezo.tweeker.rn.model.RnDominantColorRequest
import com.veltezo.tweeker.rn.model.RnDownloadRequest
import com.veltezo.tweeker.rn.model.RnPhotoBrowserRequest
import com.veltezo.tweeker.rn.model.RnShareImages
import com.veltezo.tweeker.rn.model.SaveImageRequest
import com.veltezo.tweeker.rn.model.SessionIdResponse
import com.veltezo.tweeker.rn.model.ShareRequest
import com.veltezo.tweeker.rn.model.TrackRequest
import com.veltezo.tweeker.rn.model.UrlRequest
import com.veltezo.tweeker.util.SessionManager
import com.veltezo.tweeker.util.TaPageMapping
import de.greenrobot.event.EventBus
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implements LifecycleEventListener so that onHostResume, onHostPause and onHostDestroy follow the
 * host activity; the registration happens in init, and the pop-back chain and EventBus
 * re-registration both depend on it.
 */
class RNUtilModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext),
    LifecycleEventListener {

    /**
     * Pages still to close after popBackStack. popBackStack sets it and finishes one page, then
     * each onHostResume on a TNReactNativeActivity finishes one more. For example, popCount 3
     * finishes the current page and leaves 2; the next resumed RN page is finished, leaving 1; the
     * one after that is finished, leaving 0; the next page stays open.
     */
    private var mIndex: Int = 0
    /**
     * RN callback stored for the "startGetUserAuth" URL. It is answered and cleared at once when
     * the user is already logged in, or later by onEvent(LoginEvent) when isLogin is true; a newer
     * request replaces any stored one.
     */
    private var mLoginCallback: Callback? = null
    /**
     * Public so that nested listeners can reach it through their weak module reference; every use
     * goes through ?., so a null presenter skips the work.
     */
    var mPresenter: RNPresenter? = null

    companion object {

        /**
         * The name getName reports, under which JavaScript finds this module among the native
         * modules.
         */
        private const val UTIL_MODULE_NAME = "AndroidUtil"
        /**
         * Shared log tag, also used by the nested classes as RNUtilModule.TAG.
         */
        const val TAG = "RNUtilModule"
    }

    init {
        reactContext.addLifecycleEventListener(this)
        // onHostResume registers with EventBus too, so both places check isRegistered first and
        // never register the module twice. EventBus 2 delivers to the methods named onEvent, which
        // is why the onEvent overloads below carry no annotation.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        mPresenter = RNPresenter()
    }

    override fun getName(): String {
        return UTIL_MODULE_NAME
    }

    /**
     * The bridge reads these constants once, so statusbarheight is a snapshot of AppConfigLib's
     * value at that moment and does not track later changes.
     */
    override fun getConstants(): MutableMap<String, Any> {
        val constants = HashMap<String, Any>()
        constants.put("statusbarheight", AppConfigLib.getStatusBarHeight())
        return constants
    }

    /**
     * 关键方法:返回原生需要进行页面跳转的对应项目页面或外链路由
     */
    @ReactMethod
    fun resolveUrl(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : resolveUrl, request:{}", requestInfo ?: "")
        val request: UrlRequest? = RNUtil.decodeFromJson(requestInfo, UrlRequest::class.java)
        // A missing activity, an undecodable request or an empty url is answered as success with
        // false, so JS sees a false result instead of an error.
        if (null == currentActivity || null == request || StringUtil.isNullOrEmpty(request.url)) {
            RNUtil.invokeSuccessCallback(callback, false)
            return
        }
        // Routing opens pages, so it runs on the UI thread; the runnable keeps only a weak module
        // reference and does nothing if the module has been collected.
        currentActivity?.runOnUiThread(ResolveUrlRunnable(this, request, callback))
    }

    /**
     * 关键方法:请求网络，结果通过callback返回给RN侧
     */
    @ReactMethod
    fun httpRequest(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : httpRequest, request:{}", requestInfo ?: "")
        val request: HttpUrlRequest? = RNUtil.decodeFromJson(requestInfo, HttpUrlRequest::class.java)
        // An undecodable request or an empty url is reported as error 404 even though no HTTP call
        // was made.
        if (null == request || StringUtil.isNullOrEmpty(request.url)) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        val showLoadingDialogCallback = HttpRequestBaseCallback(callback)
        showLoadingDialogCallback.setContext(currentActivity)
        // POST is chosen only when parseHttpMethod(type) yields "POST"; anything else uses the
        // non-POST form. The timeout is converted with toInt, so 2.9 becomes 2, and a missing
        // timeout gives 0. request.data is sent as the body or parameters with this URL.
        showLoadingDialogCallback.enqueue(
            RNApiConfig.getDirectUrlConstant(request.url, "POST" == RNUtil.parseHttpMethod(request.type),
                request.timeout?.toInt() ?: 0),
                request.data
        )
    }

    /**
     * 按请求中的url配置（host、协议、缓存、超时）发起网络请求
     */
    @ReactMethod
    fun advancedRequest(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : httpRequest, request:{}", requestInfo ?: "")
        val request: UrlDetailRequest? =
            RNUtil.decodeFromJson(requestInfo, UrlDetailRequest::class.java)
        // Besides the request, the nested url item and its relativeUrl must be present and the
        // host activity must exist; any gap answers 404.
        if (null == currentActivity || null == request || null == request.url || StringUtil.isNullOrEmpty(
                request.url.relativeUrl)
        ) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        val urlDetail = request.url
        // Each builder flag is copied one-to-one from the url item: schema, https, cache and
        // timeout.
        val builder =
            RNApiConfig.with(urlDetail.relativeUrl)
                .usePost("POST" == RNUtil.parseHttpMethod(request.type))
                .useNewSchema(urlDetail.isNewSchema)
                .enableHttps(urlDetail.isHttps)
                .useCache(urlDetail.useCache)
                .timeout(urlDetail.timeout)
        // The numeric host selects the endpoint family: 1 calls useJava, 4 calls forStat, 99 calls
        // hardUrl, and any other value leaves the builder's default. For example, host 4 with
        // relativeUrl "a/b" goes through forStat.
        when (urlDetail.host) {
            1 -> builder.useJava()
            4 -> builder.forStat()
            99 -> builder.hardUrl()
        }
        // The value returned by build() is not kept; the configured builder itself goes to the
        // loader below.
        builder.useDirectRelativePath().build()
        // A fresh flag for each call, starting false, handed to the loader's superclass so that
        // concurrent requests never share it.
        val callbackStatus: AtomicBoolean = AtomicBoolean()
        val loader = AdvancedRequestLoader(this, urlDetail, builder, request, callbackStatus, callback)
        // The actual send happens inside AdvancedRequestRunnable on the UI thread, and the answer
        // arrives later through the loader's executeCallback.
        currentActivity?.runOnUiThread(AdvancedRequestRunnable(this, loader))
    }

    /**
     * 关键方法:返回一些App和设备信息，如设备名称，系统版本号，客户端Token值，缓存大小等
     */
    @ReactMethod
    fun getAppInfo(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : getAppInfo, request:{}", requestInfo ?: "")
        // With no callback there is nowhere to deliver the info, so nothing is gathered.
        if (callback == null) return
        val appInfoResponse: AppInfoResponse = AppInfoResponse()
        appInfoResponse.deviceName = Build.MODEL
        // Device ID and app version are filled only when the application instance and its context
        // exist; otherwise those fields keep AppInfoResponse's defaults.
        if (null != TweekerApplication.getInstance() &&
            null != TweekerApplication.getInstance().applicationContext) {
            appInfoResponse.deviceUDID = ExtendUtil.getDeviceID(TweekerApplication.getInstance().applicationContext)
            appInfoResponse.appVersion = ExtendUtil.getCurrentVersionName()
        }
        appInfoResponse.osVersion = Build.VERSION.RELEASE
        // Fixed client type sent with every info response.
        appInfoResponse.clientType = 28
        appInfoResponse.token = AppConfigLib.getToken()
        val totalCacheSize = CacheCleaner.getInstance().totalSize
        // A negative size is reported as "0.0". Any other size is rounded away from zero to two
        // decimals and then turned into a string, so 12.301 becomes "12.31" and 1024 becomes
        // "1024.0".
        appInfoResponse.cacheSize =
            (if (totalCacheSize < 0) 0.0 else BigDecimal(totalCacheSize).setScale(2, RoundingMode.UP).toDouble()).toString()
        RNUtil.invokeSuccessCallback(callback, appInfoResponse)
    }

    /**
     * 关键方法:返回目标应用是否已安装
     */
    @ReactMethod
    fun getAppInstalled(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : getAppInstalled, request:{}", requestInfo ?: "")
        // requestInfo is only logged; the presenter decides which apps to check using the current
        // activity, and a null presenter answers null.
        if (null == currentActivity || callback == null) return
        RNUtil.invokeSuccessCallback(callback, mPresenter?.getAppInstallResult(currentActivity))
    }


    /**
     * 获取出发城市：优先使用默认出发城市，没有时使用当前定位城市，以NotificationRequest的形式返回给RN侧
     */
    @ReactMethod
    fun beginToFetchCity(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : getLocation, request:{}", requestInfo ?: "")
        if (callback == null) return
        // Preference order: the saved default start city first. If either its code or its name is
        // empty, both are taken from the current location so that the pair stays consistent.
        var code = AppConfig.getDefaultStartCityCode()
        var name = AppConfig.getDefaultStartCityName()
        if (StringUtil.isNullOrEmpty(code) || StringUtil.isNullOrEmpty(name)) {
            val tmpDetails: LocationResponse = LocationResponse().currentLocation
            LogUtil.i(TAG, "location info: {}", tmpDetails.toString())
            code = tmpDetails.startCityCode
            name = tmpDetails.startCityName
        }
        // The result is wrapped in the same "citySelect" notification shape that onEvent handles,
        // with the params holding LocationForRN encoded as JSON.
        val request: NotificationRequest = NotificationRequest()
        request.params = JsonUtil.encode(LocationForRN(name, code))
        request.notifName = "citySelect"
        RNUtil.invokeSuccessCallback(callback, request)
    }

    /**
     * 关键语句：在RN页面普通运行过程中，请通过系统原生的方法进行页面跳转
     */
    @ReactMethod
    fun gotoPage(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : gotoPage, request:{}", requestInfo ?: "")
        val request: UrlRequest? = RNUtil.decodeFromJson(requestInfo, UrlRequest::class.java)
        // Same validation as resolveUrl, but GotoPageRunnable always resolves by router name and
        // ignores type and method.
        if (null == currentActivity || null == request || StringUtil.isNullOrEmpty(request.url)) {
            RNUtil.invokeSuccessCallback(callback, false)
            return
        }
        currentActivity?.runOnUiThread(GotoPageRunnable(this, request, callback))
    }

    /**
     * 获取原生网络一些请求必须要带的数据包括SessionId和DeviceId
     */
    @ReactMethod
    fun getSessionId(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : getSessionId, request:{}", requestInfo ?: "")
        if (callback == null) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        val sessionResponse: SessionIdResponse = SessionIdResponse()
        // Null values become empty strings, so JS always receives strings. deviceId carries
        // AppConfigLib.getToken(), the same value getAppInfo sends as its token.
        sessionResponse.sessionId = AppConfigLib.getSessionId() ?: ""
        sessionResponse.deviceId = AppConfigLib.getToken() ?: ""
        RNUtil.invokeSuccessCallback(callback, sessionResponse)
        return
    }

    /**
     * 获取用户信息
     * 请求中needRefresh为true或本地没有缓存时，重新从接口获取用户信息。
     */
    @ReactMethod
    fun fetchUserInfo(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : fetchUserInfo, request:{}", requestInfo ?: "")
        if (null == currentActivity || null == callback) return
        var userInfo: LoginUserInfo = LoginUserInfo()
        // 是否需要刷新
        var needRefresh: Boolean? = false;
        try {
            val request: UserInfoRequest? = RNUtil.decodeFromJson(requestInfo, UserInfoRequest::class.java)
            // needRefresh stays false when decoding throws and becomes null when the request is
            // absent; the check below only treats an explicit true as a refresh.
            needRefresh = request?.needRefresh
        } catch (ex: Exception) {
            LogUtil.e(TAG, ex.message ?: "")
        }
        try {
            // Cached login info is a JSON string kept under "key_login_user_info".
            val userInfoStr: String? = SharedPreferenceUtil.getSharedPreferences("key_login_user_info",
                currentActivity)
            if (TextUtils.isEmpty(userInfoStr) || needRefresh == true) {
                // An empty cache or a forced refresh hands the same callback to updateUserInfo,
                // which only needs a non-empty requestInfo.
                updateUserInfo(if (TextUtils.isEmpty(requestInfo)) "{}" else requestInfo, callback)
                return
            }
            // If the cached string does not decode, the exception is logged and the empty
            // LoginUserInfo created above is sent instead; for example, a cache holding "x"
            // answers with a default user.
            userInfo = JsonUtil.decode(userInfoStr, LoginUserInfo::class.java)
        } catch (ex: Exception) {
            LogUtil.e(TAG, ex.message ?: "")
        }
        RNUtil.invokeSuccessCallback(callback, userInfo)
        return
    }

    /**
     * 更新用户信息
     */
    @ReactMethod
    fun updateUserInfo(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : updateUserInfo, request:{}", requestInfo ?: "")
        // LoginUserInfoLoader needs a FragmentActivity. requestInfo is not parsed here; it only
        // has to be non-empty, and that is why fetchUserInfo passes "{}".
        if (null == currentActivity || currentActivity !is FragmentActivity || TextUtils.isEmpty(
                requestInfo) || callback == null) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        val loader = LoginUserInfoLoader(currentActivity as FragmentActivity)
        // The listener is attached before the loader runs, so its result always reaches
        // UpdateUserInfoListener, which answers the RN callback.
        loader.setListener(UpdateUserInfoListener(this, loader, callback))
        currentActivity?.runOnUiThread(UpdateUserInfoRunnable(this, loader))
    }

    /**
     * 用户注销、清除用户信息
     */
    @ReactMethod
    fun clearnUserInfo(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : cleanUserInfo, request:{}", requestInfo ?: "")
        if (null == currentActivity || null == callback) return
        if (null != mPresenter) {
            // A host that is not a FragmentActivity is passed as null to saveLoginUserInfo; the
            // stored login info is then set to null and the session is cleared.
            mPresenter?.saveLoginUserInfo(currentActivity as? FragmentActivity, null)
        }
        SessionManager.clearSession()
    }

    /**
     * Reports an RN page view to TATracker, first replacing the current tracked screen when the
     * request asks for it.
     */
    @ReactMethod
    fun trackPage(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : trackPage, request:{}", requestInfo ?: "")
        val request: TrackRequest? = RNUtil.decodeFromJson(requestInfo, TrackRequest::class.java)
        if (null == request || null == currentActivity) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        // Replacing the screen also puts an extra keyed by the activity class name, with an empty
        // value, into the host intent.
        if (request.isReplace) {
            TATracker.getInstance()
                .replaceCurrentScreen(currentActivity, currentActivity?.javaClass?.getName(), null,
                    TaPageMapping(), true, currentActivity?.getIntent())
            if (null != currentActivity && null != currentActivity?.getIntent()) {
                currentActivity!!.getIntent().putExtra(currentActivity!!.javaClass.getName(), "")
            }
        }
        // An RN activity host sends no screen class name; any other host sends the
        // TNReactNativeFragment class name, since the RN page lives in a fragment there.
        if (currentActivity is TNReactNativeActivity) {
            TATracker.getInstance()
                .sendRnPageName(currentActivity!!, null, currentActivity?.intent!!, TaPageMapping(),
                    request.currentPageName)
        } else {
            TATracker.getInstance().sendRnPageName(currentActivity!!,
                TNReactNativeFragment::class.java.name,
                currentActivity
                    ?.intent!!, TaPageMapping(),
                request.currentPageName)
        }
    }

    @ReactMethod
    fun trackEvent(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : trackEvent, request:{}", requestInfo ?: "")
        val request: TrackRequest? = RNUtil.decodeFromJson(requestInfo, TrackRequest::class.java)
        if (null == request || null == currentActivity) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        // The event is sent with type NONE, and isJump and eventName are taken from the request;
        // the callback is used only for the error case.
        TATracker.sendNewTaEvent(currentActivity, request.isJump, TaNewEventType.NONE, request.eventName)
    }


    /**
     * 关键方法:关闭当前页面
     */
    @ReactMethod
    fun back(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : back, request:{}", requestInfo ?: "")
        if (null == currentActivity) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        // Success is answered right after finish() is requested, not after the page is actually
        // gone.
        currentActivity?.finish()
        RNUtil.invokeSuccessCallback(callback)
    }

    /**
     * 关键方法:关闭多个页面
     * 先关闭当前页面，其余页面在onHostResume中依次关闭
     */
    @ReactMethod
    fun popBackStack(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : popBackStack, request:{}", requestInfo)
        val request: PopStackRequest? = RNUtil.decodeFromJson(requestInfo, PopStackRequest::class.java)
        if (null == currentActivity || null == request) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        // Overwrites any count left from an earlier pop. Only one page is finished here; the rest
        // are finished one per onHostResume.
        mIndex = request.popCount
        // The isFinishing check stops a page that is already closing from being counted again.
        if (mIndex > 0 && null != currentActivity && !currentActivity!!.isFinishing) {
            mIndex -= 1
            currentActivity!!.finish()
        }
    }

    /**
     * 关键方法
     * 打开系统拨打电话界面
     */
    @ReactMethod
    fun callPhone(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : callPhone, request:{}", requestInfo ?: "")
        if (null == currentActivity) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        // The activity is checked before decoding, so a missing activity answers 404 even for a
        // valid request.
        val request: CallPhoneRequest? = RNUtil.decodeFromJson(requestInfo, CallPhoneRequest::class.java)
        if (null == request || StringUtil.isNullOrEmpty(request.number)) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        ExtendUtil.phoneCall(currentActivity, request.number)
        RNUtil.invokeSuccessCallback(callback)
    }

    /**
     * 原生提供toast功能
     */
    @ReactMethod
    fun toast(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : toast, request:{}", requestInfo ?: "")
        // requestInfo is the raw toast text, not JSON.
        if (StringUtil.isNullOrEmpty(requestInfo)) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        if (null == currentActivity) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        // Success is answered right after the runnable is posted, before the toast runs.
        currentActivity?.runOnUiThread(ToastRunnable(requestInfo))
        RNUtil.invokeSuccessCallback(callback)
    }

    /**
     * 分享组件，目前只记录日志
     */
    @ReactMethod
    fun showShareComponent(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : sendElkEvent, request:{}", requestInfo ?: "")
    }

    /**
     * 分享功能
     */
    @ReactMethod
    fun share(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : share, request:{}", requestInfo ?: "")
        val request: ShareParamRequest? = RNUtil.decodeFromJson(requestInfo, ShareParamRequest::class.java)
        if (null == currentActivity || null == request) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        // The native share runs on the UI thread, and ShareRunnable answers the callback.
        currentActivity?.runOnUiThread(ShareRunnable(this, request, callback))
    }

    /**
     * 隐藏分享动画
     */
    @ReactMethod
    fun shareHidden(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : shareHidden, request:{}", requestInfo ?: "")
        if (callback == null) return
        // Any EventBus subscriber to HideShareDialogEvent reacts to this post; success is answered
        // without waiting for it.
        EventBus.getDefault().post(HideShareDialogEvent())
        RNUtil.invokeSuccessCallback(callback)
    }

    /**
     * RN拿分享数据时，不由原生绘制的分享数据直接返回给RN
     */
    @ReactMethod
    fun preShare(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : preShare, request:{}", requestInfo ?: "")
        if (callback == null) return
        val request: PreShareRequestData? = RNUtil.decodeFromJson(requestInfo, PreShareRequestData::class.java)
        // A missing request or shareModel answers 404. A model that is not drawn natively is sent
        // back unchanged; when isDrawNative is true, neither branch runs and nothing is sent from
        // here.
        if (null == request?.shareModel) {
            RNUtil.invokeErrorCallback(callback, 404)
        } else if (!request.shareModel.isDrawNative) {
            RNUtil.invokeSuccessCallback(callback, request)
        }
    }

    /**
     * 大图浏览
     * http、https、file开头的按图片地址处理，其余按图片数据处理
     */
    @ReactMethod
    fun photoBrowser(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : photoBrowser, request:{}", requestInfo ?: "")
        if (callback == null || null == currentActivity) return
        val request: RnPhotoBrowserRequest? = RNUtil.decodeFromJson(requestInfo, RnPhotoBrowserRequest::class.java)
        // A missing urls list answers 404, while an empty list still opens the browser with no
        // images.
        if (null == request?.urls) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        val slideImageInfoList: ArrayList<SlideImageInfo> = ArrayList()
        for (string: String in request.urls!!) {
            if (!TextUtils.isEmpty(string)) {
                val slideImageInfo = SlideImageInfo()
                if (string.startsWith("http://") || string.startsWith("https://") || string.startsWith("file://")) {
                    slideImageInfo.imageUrl = string
                } else {
                    slideImageInfo.imageDataString = string
                }
                // Every slide carries the request's productId; request.current is passed to the
                // router as given.
                slideImageInfo.productId = request.productId
                slideImageInfoList.add(slideImageInfo)
            }
        }
        RouterUtil.jumpToPhotoBrowser(currentActivity, slideImageInfoList, request.current)
        RNUtil.invokeSuccessCallback(callback)
    }

    /**
     * 检查存储权限后保存图片到相册
     */
    @ReactMethod
    fun getPhotoStatus(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : saveImageToPicture, request:{}", requestInfo)
        val request: SaveImageRequest? = RNUtil.decodeFromJson(requestInfo, SaveImageRequest::class.java)
        if (null == currentActivity || null == request) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        // A missing info field becomes an empty string, and any other value is passed as its
        // toString.
        val json: String = if (request.info == null) "" else request.info.toString()
        // Saving waits for the permission result; PhotoStatusPermissionListener then calls
        // savePhoto or answers 404.
        PermissionMediator.checkPermission(currentActivity, arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ), PhotoStatusPermissionListener(this, request, json, callback))
    }

    /**
     * 实现图片的上传功能
     */
    @ReactMethod
    fun uploadRequest(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : uploadPictures, request:{}", requestInfo)
        // Returns without answering the callback when there is no activity or no request.
        if (null == currentActivity || null == requestInfo) {
            return
        }
        currentActivity?.runOnUiThread(UploadRequestRunnable(this, requestInfo, callback))
    }

    /**
     * 微信登录功能
     */
    @ReactMethod
    fun weChatLogin(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : weChatLogin, request:{}", requestInfo ?: "")
        if (null == currentActivity || callback == null) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        // The activity is captured now and held by the runnable until it runs.
        currentActivity?.runOnUiThread(WeChatLoginRunnable(this, currentActivity!!, callback))
    }

    /**
     * 获取并更新原生本地保存的微信用户信息
     */
    @ReactMethod
    fun updateWeChatUserInfo(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : updateWeChatInfo, request:{}", requestInfo ?: "")
        if (null == currentActivity || callback == null) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        // Same shape as weChatLogin: the current activity is captured and the work is posted to
        // the UI thread.
        currentActivity?.runOnUiThread(UpdateWeChatUserInfoRunnable(this, currentActivity!!, callback))
    }


    /**
     * 原生弹窗的分享功能，只在RN页面中可用
     */
    @ReactMethod
    fun showShareDialog(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : showShareDialog, request:{}", requestInfo ?: "")
        val request: ShareRequest? = RNUtil.decodeFromJson(requestInfo, ShareRequest::class.java)
        // Only the two checks run here: a missing request, or a host that is not a
        // TNReactNativeActivity, answers 404.
        if (null == request) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        if (null == currentActivity || currentActivity !is TNReactNativeActivity) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
    }

    /**
     * 打开/关闭侧滑手势
     */
    @ReactMethod
    fun setGestureBack(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : setGestureBack, request:{}", requestInfo ?: "")
        val request: GestureBackRequest? = RNUtil.decodeFromJson(requestInfo, GestureBackRequest::class.java)
        if (null == request) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        if (currentActivity is BaseActivity) {
            (currentActivity as BaseActivity).setBlockFling(!request.open)
            RNUtil.invokeSuccessCallback(callback, null)
        }
    }

    /**
     * 获取当前网络状态，如4G，wifi
     */
    @ReactMethod
    fun getCurrentNetworkState(requestInfo: String?, callback: Callback?) {
        if (null != currentActivity) {
            val response = NetworkResponse()
            // The network type comes from NetWorkUtils for the current activity; a missing
            // activity answers error code 0, not 404.
            response.networkStatusType = NetWorkUtils.getNetworkType(currentActivity)
            RNUtil.invokeSuccessCallback(callback, response)
        } else {
            RNUtil.invokeErrorCallback(callback, 0)
        }
    }

    /**
     * 网络图片获取主色调
     */
    @ReactMethod
    fun getDomainColor(requestInfo: String?, callback: Callback?) {
        // This check runs before the log line, so empty requests are not logged.
        if (TextUtils.isEmpty(requestInfo) || callback == null) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        LogUtil.i(TAG, "call native method : getDomainColor, request:{}", requestInfo ?: "")
        val request: RnDominantColorRequest? = RNUtil.decodeFromJson(requestInfo, RnDominantColorRequest::class.java)
        if (null == request) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        // The presenter receives the callback and answers it once the image's color is found;
        // currentActivity may be null here.
        mPresenter?.getDomainColorForNetworkImage(currentActivity, request.imageURLStr, callback)
    }

    /**
     * 打开微信
     */
    @ReactMethod
    fun goToWX(requestInfo: String?, callback: Callback?) {
        if (callback == null) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        // Answers with the value ShareUtils.openApp returns for the current activity.
        RNUtil.invokeSuccessCallback(callback, ShareUtils.openApp(currentActivity))
    }

    /**
     * 原生系统分享功能
     */
    @ReactMethod
    fun systemShare(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : systemShare, request:{}", requestInfo ?: "")
        if (TextUtils.isEmpty(requestInfo) || callback == null) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        val request: RnShareImages? = RNUtil.decodeFromJson(requestInfo, RnShareImages::class.java)
        if (null == request) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        // The image list goes to the presenter, which answers the callback.
        mPresenter?.weXinShareImages(currentActivity, request.images, callback)
    }

    /**
     * 文件下载功能
     */
    @ReactMethod
    fun fileDown(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : fileDown, request:{}", requestInfo ?: "")
        if (null == currentActivity || TextUtils.isEmpty(requestInfo) || callback == null) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        val request: RnDownloadRequest? = RNUtil.decodeFromJson(requestInfo, RnDownloadRequest::class.java)
        if (null == request) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        // The download starts only from FileDownPermissionListener after the storage permissions
        // are granted.
        PermissionMediator.checkPermission(currentActivity, arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ), FileDownPermissionListener(this, currentActivity, request, callback))
    }


    /**
     * 相机状态
     */
    @ReactMethod
    fun cameraStatus(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : cameraStatus, request:{}", requestInfo ?: "")
        // Status starts at 0, meaning not granted, and that is what is answered when there is no
        // activity or no callback.
        val response = PermissionResponse()
        response.setStatus(0)
        if (null == currentActivity || callback == null) {
            RNUtil.invokeSuccessCallback(callback, response)
            return
        }
        // The single-permission form of checkPermission is used; the listener handles both result
        // shapes and sets status 1 only on a grant.
        PermissionMediator.checkPermission(currentActivity!!,
            Manifest.permission.CAMERA, CameraStatusPermissionListener(response, callback))
    }

    /**
     * RN侧获取本地保存的用户配置信息
     */
    @ReactMethod
    fun getUserConfig(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : getUserConfig, request:{}", requestInfo ?: "")
        if (null == currentActivity || callback == null) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        // requestInfo must be a JSON array of keys, such as ["theme","lang"]; a decode failure
        // leaves it null and answers 404.
        var requestKeys: List<String>? = null
        try {
            requestKeys = JsonUtil.decode(requestInfo, object : TypeToken<List<String>>() {}.type) as List<String>?
        } catch (ex: Exception) {
            LogUtil.e(TAG, ex.toString())
        }
        if (requestKeys == null) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        // All user config is one JSON object stored under "key_save_user_config", and
        // setUserConfig writes it.
        val mapGsonHeader = SharedPreferenceUtil.getSharedPreferences("key_save_user_config", currentActivity)
        var mapPreference: LinkedHashMap<String, Any>? = null
        try {
            mapPreference = JsonUtil.decode(mapGsonHeader,
                object : TypeToken<LinkedHashMap<String, Any>>() {}.type) as LinkedHashMap<String, Any>?
        } catch (ex: Exception) {
            LogUtil.e(TAG, ex.toString())
        }

        if (null != mapPreference) {
            // Every requested key appears in the answer, and keys that are not stored map to null.
            // For example, stored {"theme":"dark"} with request ["theme","lang"] answers
            // {"theme":"dark","lang":null}. When nothing is stored, or the stored text does not
            // decode, the answer is 404.
            val responseMap = LinkedHashMap<String, Any?>()
            requestKeys.forEach {
                responseMap.put(it, mapPreference!![it])
            }
            RNUtil.invokeSuccessCallback(callback, responseMap)
        } else {
            RNUtil.invokeErrorCallback(callback, 404)
        }
    }

    /**
     * RN侧修改本地保存的用户配置信息
     */
    @ReactMethod
    fun setUserConfig(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : setUserConfig, request:{}", requestInfo ?: "")
        if (null == currentActivity || callback == null) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        // requestInfo must be a JSON object of keys and values; anything that does not decode to a
        // map answers 404.
        var requestMaps: Map<*, *>? = null
        try {
            requestMaps = JsonUtil.decode(requestInfo, object : TypeToken<Map<String, Any>>() {}.type) as Map<*, *>?
        } catch (ex: Exception) {
            LogUtil.e(TAG, ex.toString())
        }
        if (requestMaps == null) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        val mapGsonHeader = SharedPreferenceUtil.getSharedPreferences("key_save_user_config", currentActivity)
        var mapPreference: LinkedHashMap<Any, Any?>? = null
        try {
            mapPreference = JsonUtil.decode(mapGsonHeader,
                object : TypeToken<LinkedHashMap<String, Any>>() {}.type) as LinkedHashMap<Any, Any?>?
        } catch (ex: Exception) {
            LogUtil.e(TAG, ex.toString())
        }
        // Merge: request keys overwrite stored ones and other stored keys are kept, so stored
        // {"a":1,"b":2} with {"b":3} becomes {"a":1,"b":3}. Keys that are not strings are skipped.
        // When nothing is stored or it fails to decode, the request map becomes the whole config.
        val gson: String = if (null != mapPreference) {
            for (key in requestMaps.keys) {
                if (key is String) {
                    mapPreference.put(key, requestMaps[key])
                }
            }
            RNUtil.encodeToJson(mapPreference)
        } else {
            RNUtil.encodeToJson(requestMaps)
        }
        SharedPreferenceUtil.setSharedPreferences("key_save_user_config", gson, currentActivity)
        RNUtil.invokeSuccessCallback(callback)
    }

    /**
     * 清除App 缓存功能
     */
    @ReactMethod
    fun clearAppCache(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : clearAppCache, request:{}", requestInfo ?: "")
        // Needs no activity; success is answered after clearCache returns.
        CacheCleaner.getInstance().clearCache()
        RNUtil.invokeSuccessCallback(callback)
    }

    /**
     * 修改应用右上角图标角标
     */
    @ReactMethod
    fun setBadgeValue(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : setBadgeValue, request:{}", requestInfo ?: "")
        if (null == currentActivity) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        // requestInfo is the plain number. Text that does not parse becomes -1, and zero or less
        // is also stored as -1: "5" keeps 5, while "0" and "abc" both give -1.
        var pushCount = NumberUtil.getInteger(requestInfo, -1)
        pushCount = if (pushCount <= 0) -1 else pushCount
        PushUtil.setMessageCount(pushCount)
        // The badge is set from the count PushUtil reports back after the set, not directly from
        // pushCount.
        BadgeNumberUtil.setBadgeNumber(currentActivity?.applicationContext, PushUtil.getMessageCount())
        RNUtil.invokeSuccessCallback(callback)
    }

    /**
     * 发送ELK事件
     */
    @ReactMethod
    fun sendElkEvent(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : sendElkEvent, request:{}", requestInfo ?: "")
        val request: Allinfos.EventInfo? = RNUtil.decodeFromJson(requestInfo, Allinfos.EventInfo::class.java)
        if (null == currentActivity || null == request) {
            RNUtil.invokeErrorCallback(callback, 404)
            return
        }
        // The event is stored through AppInfoOperateProvider with its name, time and event list,
        // and success is answered after the call.
        AppInfoOperateProvider.getInstance()
            .saveEventInfo(request.mEventName, request.mTime, request.mEvents)
        RNUtil.invokeSuccessCallback(callback)
    }

    /**
     * RN主动触发事件
     */
    @ReactMethod
    fun emitEventRN(requestInfo: String?, callback: Callback?) {
        LogUtil.i(TAG, "call native method : emitEventRN, request:{}", requestInfo ?: "")
        val request: NotificationRequest? = RNUtil.decodeFromJson(requestInfo, NotificationRequest::class.java)
        if (null == request) {
            return
        }
        // This module subscribes to NotificationRequest too, so the post comes back through
        // onEvent, which emits it to JS and runs its citySelect or tekLoginSuccess handling.
        EventBus.getDefault().post(request)
    }

    private fun sendEvent(reactContext: ReactContext?, eventName: String, params: WritableMap?) {
        // A null context or an empty event name is dropped silently.
        if (reactContext == null || StringUtil.isNullOrEmpty(eventName)) {
            return
        }
        LogUtil.i(TAG, "call rn event : sendEvent, eventName:{}", eventName)
        // Emits through RCTDeviceEventEmitter, so JS listeners subscribed to this event name
        // receive params.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(eventName, params)
    }

    /**
     * 收到其他模块上报的事件
     */
    fun onEvent(notify: NotificationRequest?) {
        // The emitted map has one entry keyed by the event name; for example, notifName
        // "citySelect" with params P is emitted as event "citySelect" carrying {"citySelect": P}.
        if (null == notify) {
            return
        }
        val params: WritableMap = Arguments.createMap()
        params.putString(notify.notifName, notify.params)
        sendEvent(reactApplicationContext as ReactContext, notify.notifName, params)


        // After emitting, "citySelect" saves the chosen city through the presenter, and
        // "tekLoginSuccess" posts a successful LoginEvent, which reaches onEvent(LoginEvent)
        // below.
        if ("citySelect" == notify.notifName) {
            mPresenter?.saveSelectCity(notify.params)
        } else if ("tekLoginSuccess" == notify.notifName) {
            EventBus.getDefault().post(LoginEvent(true, "", ""))
        }
    }

    fun onEvent(notify: FlutterNotificationRequest?) {
        if (null == notify) {
            return
        }
        // Only the logout-success notification is relayed. The string template turns a null
        // notiInfo into the text "null".
        if (FlutterConfig.EventConstant.EVENT_LOGOUT_SUCCESS == notify.notiName) {
            val params: WritableMap = Arguments.createMap()
            params.putString(notify.notiName ?: "", "${notify.notiInfo}")
            sendEvent(reactApplicationContext as ReactContext, notify.notiName ?: "", params)
        }
    }

    fun onEvent(event: LoginEvent?) {
        if (null == event) return
        // Only a successful login answers and clears the stored login callback, so it is answered
        // at most once; a logout leaves it stored.
        if (event.isLogin) {
            RNUtil.invokeSuccessCallback(mLoginCallback)
            mLoginCallback = null
        }
        if (null == event || null == reactApplicationContext) return
        val params: WritableMap
        // A failure to create the map ends the handler silently, so no event is sent.
        try {
            params = Arguments.createMap()
        } catch (ex: Throwable) {
            return
        }
        params.putBoolean("loginStatus", event.isLogin)
        LogUtil.i(TAG, "send event: {}, params: {}", "loginStatusChanged", params.toString())
        val eventEmitter = reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
        // JS receives "loginStatusChanged" with loginStatus true or false for both logins and
        // logouts.
        eventEmitter.emit("loginStatusChanged", params)
    }

    override fun onHostResume() {
        // Registers again after onHostDestroy unregistered the module, so events resume when the
        // host comes back.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        if (mIndex > 0 && null != currentActivity && !currentActivity!!.isFinishing) {
            // Only RN activities are finished in the chain. A resumed non-RN host keeps mIndex
            // unchanged until an RN page resumes.
            if (currentActivity is TNReactNativeActivity) {
                mIndex -= 1
                currentActivity!!.finish()
            }
        }
    }

    /**
     * Only logs; EventBus registration is kept while paused.
     */
    override fun onHostPause() {
        LogUtil.i(TAG, "onHostPause")
    }

    override fun onHostDestroy() {
        LogUtil.i(TAG, "onHostDestroy")
        // Unregisters so EventBus no longer delivers to this module while no host exists.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Runs the routing for resolveUrl on the UI thread; the weak reference keeps a queued runnable
     * from holding the module alive.
     */
    class ResolveUrlRunnable: Runnable {

        var callback: Callback?
        var request: UrlRequest
        var moduleWeakReference: WeakReference<RNUtilModule>
        constructor(module: RNUtilModule, request: UrlRequest, callback: Callback?) {
            moduleWeakReference = WeakReference(module)
            this.request = request
            this.callback = callback
        }

        override fun run() {
            if (moduleWeakReference.get() == null) return
            // Set when the login gate keeps the callback for the LoginEvent, so it is not answered
            // here as well.
            var parked = false
            // Without type and method, the URL is resolved by router name. Otherwise the lambda is
            // invoked immediately, and ret is the value of its last expression.
            val ret =
                if (StringUtil.isNullOrEmpty(request.type) && StringUtil.isNullOrEmpty(
                        request.method)) {
                    RNUtil.resolveRouterByName(moduleWeakReference.get()?.currentActivity, request.url,
                        request.params)
                } else ({
                    // 同时适配Http和Https
                    if (request.url?.contains("://m.shop.example") == true ||
                        request.url?.contains("://m.shop-cn.example") == true) {
                        request.url = request.url?.replaceFirst("http://", "https://")
                    }
                    LogUtil.i(RNUtilModule.TAG, request.method)
                    // A window pop closes the web view fragment and then still goes through the
                    // checks below.
                    if ("window" == request.type && "pop" == request.method) {
                        RNUtil.popWebViewFragment(moduleWeakReference.get()?.currentActivity,
                            request.url, request.params)
                    }
                    // A window open needs non-empty params; an open with empty params falls
                    // through to the login and relogin checks.
                    if ("window" == request.type
                        && "open" == request.method
                        && !request.params.isNullOrEmpty()) {
                        RNUtil.startRNReactNativeActivity(moduleWeakReference.get()?.currentActivity,
                            request.url,
                            request.params)
                    } else ({
                        // The callback is stored on the module and marked as parked, so the answer
                        // comes either right here or from onEvent(LoginEvent) after the login
                        // page.
                        if ("veltezo://js/rn/startGetUserAuth" == request.url) {
                            moduleWeakReference.get()?.mLoginCallback = callback
                            parked = true
                            if (AppConfigLib.isLogin()) {
                                if (null != moduleWeakReference.get()?.mLoginCallback) {
                                    RNUtil.invokeSuccessCallback(moduleWeakReference.get()?.mLoginCallback)
                                    moduleWeakReference.get()?.mLoginCallback = null
                                }
                            } else {
                                RouterUtil.jumpToLoginActivity(moduleWeakReference.get()?.currentActivity, null, true)
                            }
                        } else {
                            // Only the exact combination of type window, method fixed and url
                            // "reL_login" posts PostReloginEvent; other requests do nothing here.
                            if ("window" == request.type
                                && "fixed" == request.method
                                && "reL_login" == request.url) ({
                                EventBus.getDefault().post(PostReloginEvent())
                            })()
                        }
                    })()
                })()
            if (!parked) RNUtil.invokeSuccessCallback(callback, ret)
        }
    }

    /**
     * Used by gotoPage: it always resolves by router name and answers with the router's result.
     */
    class GotoPageRunnable: Runnable {

        var callback: Callback?
        var request: UrlRequest
        var moduleWeakReference: WeakReference<RNUtilModule>
        constructor(module: RNUtilModule, request: UrlRequest, callback: Callback?) {
            moduleWeakReference = WeakReference(module)
            this.request = request
            this.callback = callback
        }

        override fun run() {
            // A collected module means no answer is sent.
            if (moduleWeakReference.get() == null) return
            val ret = RNUtil.resolveRouterByName(moduleWeakReference.get()?.currentActivity, request.url,
                request.params)
            RNUtil.invokeSuccessCallback(callback, ret)
        }
    }

    /**
     * Queued by uploadRequest; it holds the raw JSON request until the UI thread runs it.
     */
    class UploadRequestRunnable: Runnable {

        var requestInfo: String
        var callback: Callback?
        var moduleWeakReference: WeakReference<RNUtilModule>
        constructor(module: RNUtilModule, requestInfo: String?, callback: Callback?) {
            moduleWeakReference = WeakReference(module)
            // A null request is stored as an empty string.
            this.requestInfo = requestInfo ?: ""
            this.callback = callback
        }

        override fun run() {
            // The fully qualified name is required, because inside this nested class the simple
            // name would refer to the nested class itself.
            val module = moduleWeakReference.get() ?: return
            // The helper file's runnable uploads the request's fileUrl to its url with ImageUploader.
            com.veltezo.tweeker.rn.module.UploadRequestRunnable(module, requestInfo, callback).run()
        }
    }
    /**
     * Runs the loader for updateUserInfo on the UI thread through the package-level
     * LoaderRestartRunnable, which is called synchronously.
     */
    class UpdateUserInfoRunnable: Runnable {
        var mLoader: LoginUserInfoLoader
        var moduleWeakReference: WeakReference<RNUtilModule>
        constructor(module: RNUtilModule, loader: LoginUserInfoLoader) {
            moduleWeakReference = WeakReference(module)
            mLoader = loader
        }

        override fun run() {
            val module = moduleWeakReference.get() ?: return
            LoaderRestartRunnable(module, mLoader).run()
        }
    }
    /**
     * Receives the loader's result; it does nothing if the module has been collected.
     */
    class UpdateUserInfoListener: LoginUserInfoLoader.IUserInfoListener {

        var loader: LoginUserInfoLoader
        var callback: Callback?
        var moduleWeakReference: WeakReference<RNUtilModule>
        constructor(module: RNUtilModule, loader: LoginUserInfoLoader, callback: Callback?) {
            moduleWeakReference = WeakReference(module)
            this.loader = loader
            this.callback = callback
        }

        override fun onUserInfoResult(userInfo: LoginUserInfo?) {
            val module = moduleWeakReference.get() ?: return
            // The helper file's callback saves a logged-in user and answers with it; null answers
            // 404.
            UpdateUserInfoCallback(module, loader, callback).onUserInfoResult(userInfo)
        }
    }


    /**
     * Handles the result of advancedRequest. All constructor arguments go to
     * AdvancedRequestLoaderCallback, and this class keeps its own weak module reference and
     * callback for executeCallback.
     */
    class AdvancedRequestLoader: AdvancedRequestLoaderCallback {

        var moduleWeakReference: WeakReference<RNUtilModule>
        var mCallback: Callback?

        constructor(module: RNUtilModule, urlDetail: UrlDetailRequest.UrlItem, urlBuilder: RNApiConfig,
                    t: UrlDetailRequest, uploaded: AtomicBoolean, callback: Callback?)
                : super(module, urlDetail, urlBuilder, t, uploaded, callback) {
            moduleWeakReference = WeakReference(module)
            this.mCallback = callback
        }

        /**
         * ec is not used, so every failure answers 404; for example, ec 500 still gives 404.
         */
        fun executeCallback(isSuccess: Boolean, data: Any?, ec: Int) {
            if (isSuccess) RNUtil.invokeSuccessCallback(mCallback,
                data) else RNUtil.invokeErrorCallback(
                mCallback, 404)
        }
    }

    /**
     * Posted by advancedRequest; it runs the package-level AdvancedRequestRunnable with the same
     * loader.
     */
    class AdvancedRequestRunnable: Runnable {
        var loader: AdvancedRequestLoader
        var moduleWeakReference: WeakReference<RNUtilModule>
        constructor(module: RNUtilModule, loader: AdvancedRequestLoader) {
            moduleWeakReference = WeakReference(module)
            this.loader = loader
        }

        override fun run() {
            val module = moduleWeakReference.get() ?: return
            // Fully qualified for the same reason as in UploadRequestRunnable, because the simple
            // name means this nested class.
            com.veltezo.tweeker.rn.module.AdvancedRequestRunnable(module, loader).run()
        }

    }

    /**
     * Holds the raw toast text from toast() until the UI thread runs it.
     */
    class ToastRunnable: Runnable {

        var requestInfo: String? = ""
        constructor(requestInfo: String?) {
            this.requestInfo = requestInfo
        }

        override fun run() {
            d.a(requestInfo)
        }

    }

    /**
     * Keeps a strong reference to the activity captured in weChatLogin until run.
     */
    class WeChatLoginRunnable: Runnable {

        var activity: Activity? = null
        var callback: Callback? = null
        var moduleWeakReference: WeakReference<RNUtilModule>
        constructor(module: RNUtilModule, activity: Activity, callback: Callback?) {
            moduleWeakReference = WeakReference(module)
            this.activity = activity
            this.callback = callback
        }

        override fun run() {
            val module = moduleWeakReference.get() ?: return
            // The helper file's runnable logs in with WeChat and hands the auth code to
            // RNPresenter.loginByAuthCode, which answers the RN callback.
            com.veltezo.tweeker.rn.module.WeChatLoginRunnable(module, activity ?: return, callback).run()
        }
    }

    /**
     * 更新原生微信用户信息
     */
    class UpdateWeChatUserInfoRunnable: Runnable {
        /**
         * Same holding pattern as WeChatLoginRunnable, for updateWeChatUserInfo.
         */
        var activity: Activity? = null
        var callback: Callback? = null
        var moduleWeakReference: WeakReference<RNUtilModule>
        constructor(module: RNUtilModule, activity: Activity, callback: Callback?) {
            moduleWeakReference = WeakReference(module)
            this.activity = activity
            this.callback = callback
        }

        override fun run() {
            val module = moduleWeakReference.get() ?: return
            // The helper file's runnable gets a new WeChat auth code and hands it to
            // RNPresenter.updateWexinInfo, which answers the RN callback.
            com.veltezo.tweeker.rn.module.UpdateWeChatUserInfoRunnable(module, activity ?: return, callback).run()
        }
    }

    /**
     * Carries the decoded share request from share() to the UI thread.
     */
    class ShareRunnable : Runnable {

        var request: ShareParamRequest? = null
        private var callback: Callback? = null
        var moduleWeakReference: WeakReference<RNUtilModule>

        constructor(module: RNUtilModule, request: ShareParamRequest?, callback: Callback?) {
            moduleWeakReference = WeakReference(module)
            this.request = request
            this.callback = callback
        }

        override fun run() {
            val module = moduleWeakReference.get() ?: return
            // The helper file's runnable shares natively: channel 10 copies the link, a natively
            // drawn card goes to RNPresenter.shareWithNative, the rest to ShareUtils.shareTo.
            com.veltezo.tweeker.rn.module.ShareRunnable(module, request ?: return, callback).run()
        }
    }

    /**
     * Sets the camera status for cameraStatus and always answers success with the response object.
     */
    class CameraStatusPermissionListener: PermissionMediator.OnPermissionRequestListener {

        private var response: PermissionResponse? = null
        private var callback: Callback? = null
        constructor(response: PermissionResponse?, callback: Callback?) {
            this.response = response
            this.callback = callback
        }

        override fun onPermissionRequest(
            isAllGranted: Boolean,
            requestPermissions: Array<out String>?,
            result: IntArray?
        ) {
            // Every requested permission must be granted. An empty result array counts as not granted.
            var granted = isAllGranted && result != null && result.isNotEmpty()
            // Any entry that is not granted clears the flag; for example, results [0, -1] leave
            // the status at 0.
            for (i in result ?: IntArray(0)) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    granted = false
                    break
                }
            }
            if (granted) {
                response?.setStatus(1)
            }
            RNUtil.invokeSuccessCallback(callback, response)
        }

        override fun onPermissionRequest(granted: Boolean, requestPermissions: String) {
            val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            // The status changes only for the camera permission; any other name leaves it as it
            // was, but the response is still answered.
            if (Manifest.permission.CAMERA == requestPermissions) {
                response?.setStatus(if (result == PackageManager.PERMISSION_GRANTED) 1 else 0)
            }
            RNUtil.invokeSuccessCallback(callback, response)
        }

    }

    /**
     * Continues fileDown after the storage permission request, starting the download through the
     * presenter with the activity captured at request time.
     */
    class FileDownPermissionListener: PermissionMediator.OnPermissionRequestListener {

        var activity: Activity? = null
        var request: RnDownloadRequest? = null
        var callback: Callback?

        var moduleWeakReference: WeakReference<RNUtilModule>
        constructor(module: RNUtilModule, activity: Activity?, request: RnDownloadRequest?, callback: Callback?) {
            moduleWeakReference = WeakReference(module)
            this.activity = activity
            this.request = request
            this.callback = callback
        }

        override fun onPermissionRequest(
            isAllGranted: Boolean,
            requestPermissions: Array<out String>?,
            result: IntArray?
        ) {
            var granted = true
            // An empty results array leaves granted true and starts the download; any denied entry
            // answers 404.
            for (i: Int in result!!) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    granted = false
                    break
                }
            }
            if (granted) {
                moduleWeakReference.get()?.mPresenter?.downloadFile(activity as? FragmentActivity, request, callback)
            } else {
                RNUtil.invokeErrorCallback(callback, 404)
            }
        }

        override fun onPermissionRequest(granted: Boolean, requestPermissions: String) {
            val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            // A permission name outside the storage list does nothing and sends no answer.
            if (requestPermissions in arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                when (result) {
                    PackageManager.PERMISSION_GRANTED -> moduleWeakReference.get()?.mPresenter?.downloadFile(
                        activity as? FragmentActivity, request, callback)

                    else -> RNUtil.invokeErrorCallback(callback, 404)
                }
            }
        }

    }

    /**
     * Continues getPhotoStatus; savePhoto receives the module's activity at callback time and a
     * fresh PermissionResponse.
     */
    class PhotoStatusPermissionListener: PermissionMediator.OnPermissionRequestListener {

        var request: SaveImageRequest? = null
        var info: String? = ""
        var callback: Callback?

        var moduleWeakReference: WeakReference<RNUtilModule>
        constructor(module: RNUtilModule, request: SaveImageRequest?, info: String?, callback: Callback?) {
            moduleWeakReference = WeakReference(module)
            this.request = request
            this.info = info
            this.callback = callback
        }

        override fun onPermissionRequest(
            isAllGranted: Boolean,
            requestPermissions: Array<out String>?,
            result: IntArray?
        ) {
            var granted = true
            // As with downloads, an empty results array counts as granted; any denied entry
            // answers 404.
            for (i: Int in result!!) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    granted = false
                    break
                }
            }
            if (granted) {
                moduleWeakReference.get()?.mPresenter?.savePhoto(moduleWeakReference.get()?.currentActivity as? FragmentActivity,
                    request?.url, info, callback, PermissionResponse())
            } else {
                RNUtil.invokeErrorCallback(callback, 404)
            }
        }

        override fun onPermissionRequest(granted: Boolean, requestPermissions: String) {
            val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            // Only the storage permissions trigger the save or the 404; other names are ignored.
            if (requestPermissions in arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                when (result) {
                    PackageManager.PERMISSION_GRANTED -> moduleWeakReference.get()?.mPresenter?.savePhoto(
                        moduleWeakReference.get()?.currentActivity as? FragmentActivity, request?.url, info, callback,
                        PermissionResponse())

                    else-> {
                        RNUtil.invokeErrorCallback(callback, 404)
                    }
                }
            }
        }

    }
}
