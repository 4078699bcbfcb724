/*
 * Drives the main screen: it connects a FragmentActivity and a MainCallback view to location, the
 * bookable-city lookup, the upgrade check, splash info and push routing. startLocating arms a 30 s
 * timeout message on PresenterHandler and asks the Gaode-based manager for a location.
 * onLocationLoaded turns a location into the city request on loader id 801, and CurrentCityLoader
 * filters that response before handing it to a LocatedCityCallback. The locationDone and paused
 * fields decide whether the timeout or a failure report wins. onResume and onPause toggle paused
 * and start or stop recording of the app's operation path.
 */
package com.veltezo.tweeker.presenter

import android.Manifest
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.v4.app.FragmentActivity
import android.support.v4.content.Loader
import android.text.TextUtils
import com.veltezo.app.AppConfigLib
import com.veltezo.app.VeltezoCrashHandler
import com.veltezo.app.Utils.BadgeNumberUtil
import com.veltezo.app.Utils.CommonUtils
import com.veltezo.app.Utils.LogUtil
import com.veltezo.app.Utils.PermissionMediator
import com.veltezo.app.Utils.PushUtil
import com.veltezo.app.Utils.SharedPreferenceUtil
import com.veltezo.app.Utils.StringUtil
import com.veltezo.app.common.TNHandler
import com.veltezo.app.common.location.LocationListener
import com.veltezo.app.common.location.LocationManager
import com.veltezo.app.common.location.LocationManagerGaode
import com.veltezo.app.common.location.LocationModel
import com.veltezo.app.common.location.LocationType
import com.veltezo.app.common.net.client.BaseLoaderCallback
import com.veltezo.app.common.net.client.RestLoader
import com.veltezo.app.common.net.model.RestRequestException
import com.veltezo.app.event.NotificationRequest
import com.veltezo.appcatch.AppInfoOperateProvider
import com.veltezo.tweeker.TweekerApplication
import com.veltezo.tweeker.common.ApiConfig
import com.veltezo.tweeker.common.AppConfig
import com.veltezo.tweeker.main.MainCallback
import com.veltezo.tweeker.loader.CheckUpgradeLoader
import com.veltezo.tweeker.loader.GetSplashInfoLoader
import com.veltezo.tweeker.model.CurrentCityData
import com.veltezo.tweeker.model.GPSInputInfo
import com.veltezo.tweeker.model.push.PushExtras
import com.veltezo.tweeker.push.PushManager
import com.veltezo.tweeker.update.model.CheckUpgradeInputInfo
import com.veltezo.tweeker.util.AppUtil
import java.util.Calendar
import ralderel.tnobject.BaseServerResponse

/**
 * 主界面presenter
 */
class MainPresenter {
    companion object {
        private const val TAG = "MainPresenter"
        /**
         * Message code for the location timeout. PresenterHandler handles it, and onLocationFailed
         * removes it once a failure is reported.
         */
        internal const val LOCATION_TIMEOUT_WHAT = 1
        private const val RETRY_LIMIT = 2
        /**
         * 1000 * 30 = 30000 ms pass after startLocating before the timeout fires.
         */
        private const val LOCATION_TIMEOUT_MS = 1000 * 30
        private const val REQUEST_TIMEOUT_MS = 1000 * 10
        // 定位需要申请的权限
        private val LOCATION_PERMISSIONS: Array<out String> =
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

    }
    //定位是否正在进行
    private var locating: Boolean = false

    fun setLocating(locating: Boolean) {
        this.locating = locating
    }

    fun isLocating(): Boolean {
        return locating
    }

    internal var activity: FragmentActivity?
    internal var view: MainCallback?
    private var locationManager: LocationManager? = null
    /**
     * Set by onPause and cleared by onResume. While it is true, onLocationFailed returns without
     * notifying the view or cancelling the timeout.
     */
    private var paused: Boolean = false
    /**
     * startLocating clears it; the timeout handler or onLocationFailed sets it. The handler falls
     * back to the default city only while it is still false, so a reported failure blocks a second
     * fallback.
     */
    internal var locationDone: Boolean = false
    internal val datePattern: String = "yyyy-MM-dd HH:mm:ss"

    constructor(activity: FragmentActivity?, view: MainCallback?) {
        this.activity = activity
        this.view = view
    }

    /**
     * Carries the location timeout messages and the delayed InitTask posted by updateBadgeNumber.
     */
    internal val handler: PresenterHandler = PresenterHandler(this)

    fun handlePushIntent(intent: Intent?) {
        // A null intent or a missing extra both become "", so the single empty check below covers
        // both cases.
        val notify = intent?.getStringExtra("notice_extra") ?: ""
        if (!TextUtils.isEmpty(notify)) {
            val pushExtras: PushExtras? = PushManager.decodePushExtra(notify)
            if (pushExtras != null && !TextUtils.isEmpty(pushExtras.jpUrl)) {
                // Routing runs 3000 ms later on a new Handler bound to the calling thread's
                // looper. It is scheduled only when the decoded extras carry a non-empty jpUrl.
                Handler().postDelayed(PushRouteTask(this, pushExtras), 3000)
            }

        }
    }

    fun updateBadgeNumber() {
        BadgeNumberUtil.setBadgeNumber(TweekerApplication.getInstance(), PushUtil.getMessageCount())
        // InitTask runs 4000 ms after the badge is set, on the presenter's handler.
        handler.postDelayed(InitTask(this), 4000)
    }

    fun clearNotifications() {
        val pushManager = PushManager.getInstance(activity)
        pushManager?.clearAllNotification()
    }

    fun onResume() {
        VeltezoCrashHandler.getInstance().switchCrashActivity(activity)
        paused = false
        //从后台进入前台，重新开始记录应用操作路径
        if (AppConfigLib.sIsAppInBackground) {
            AppConfigLib.sIsAppInBackground = false
            AppInfoOperateProvider.getInstance().start()
        }
    }

    fun onPause() {
        paused = true
        // Pausing while another screen of this app takes over keeps recording. The app is marked
        // as in the background only when it has truly left the foreground, so that onResume can
        // restart recording.
        if (!CommonUtils.isAppOnForeground(activity)) {
            AppInfoOperateProvider.getInstance().stop()
            AppConfigLib.sIsAppInBackground = true
        }
    }

    internal class PresenterHandler : TNHandler<MainPresenter> {
        constructor(target: MainPresenter) : super(target)

        override fun handle(t: MainPresenter?, msg: Message?) {
            val ta = Thread.currentThread()
            LogUtil.v("thread----", ta.name)
            if (t == null || msg == null) {
                return
            }
            when (msg.what) {
                LOCATION_TIMEOUT_WHAT // 定位超时
                -> if (!t.locationDone) {
                    t.locationDone = true
                    t.loadDefaultCity()
                }
            }
        }
    }

    /**
     * 获取当前tab索引
     */
    fun getTabIndex(currentTabName: String?): Int? {
        // Maps the five known names to positions 0 to 4. A null or unknown name gives -1, so the
        // result is never null despite the Int? type.
        val tabIndex = when (currentTabName) {
            "home" -> 0
            "store" -> 1
            "active" -> 2
            "message" -> 3
            "my" -> 4
            else -> -1
        }
        return tabIndex
    }

    /**
     * 发送刷新店铺页的通知
     */
    fun refreshShopTab() {
        val notificationRequest = NotificationRequest()
        val key = "tekShopTabRefresh"
        notificationRequest.sendNotificationRequest(key, "")
    }

    /**
     * 发送刷新消息页面
     */
    fun refreshMessageTab() {
        val notificationRequest = NotificationRequest()
        val key = "tekMessageTabRefresh"
        notificationRequest.sendNotificationRequest(key, "")
    }

    /**
     * 请求定位权限
     */
    fun requestLocationPermission() {
        // PermissionCallback receives this presenter so it can act on the grant result.
        PermissionMediator.checkPermission(activity, LOCATION_PERMISSIONS, PermissionCallback(this))
    }

    /**
     * 判断是否应该提醒用户切换城市
     *
     * @param city 附近的可定城市
     * @return 是否需要提醒
     */
    fun shouldRemindChooseCity(city: CurrentCityData?): Boolean {
        if (city == null) {
            return false
        }
        // The default of 0 makes the first difference equal to the seconds since the epoch, which
        // exceeds any realistic remindTime.
        val latestTipTimestamp = SharedPreferenceUtil.getSharedPreferences("latest_remind_choose_city", activity, 0L)
        val diff = (System.currentTimeMillis() - latestTipTimestamp) / 1000

        // Take remindTime 3600. If the stamp is 10 minutes old, diff is 600, which is below 3600,
        // so the result is true and the stamp is kept. If the stamp is 2 hours old, diff is 7200,
        // so the current time is stored and the result is false.
        return if (diff >= city.remindTime) {
            SharedPreferenceUtil.setSharedPreferences("latest_remind_choose_city", System.currentTimeMillis(), activity)
            false
        } else {
            true
        }
    }

    internal fun hasViewAndActivity(): Boolean {
        return (view != null && activity != null)
    }


    /**
     * 检测升级
     */
    internal fun checkUpgrade() {
        val loader = CheckUpgradeLoader(activity)
        loader.setListener(UpgradeCheckListener(this))
        val input = CheckUpgradeInputInfo()
        input.height = AppConfig.getScreenHeight()
        input.width = AppConfig.getScreenWidth()
        input.currentVersion = AppUtil.getCurrentVersionName()
        loader.setInputInfo(input)
        // The new loader's hashCode serves as the loader id, so each check gets its own id.
        // Nothing runs if activity is null.
        activity?.supportLoaderManager?.restartLoader(loader.hashCode(), null, loader)
    }

    /**
     * 判断栈顶Activity是否属于本应用
     *
     * @param context 上下文
     * @return 如果栈顶Activity属于本应用返回true
     */
    fun isAppOnTop(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        var result = false
        val appProcessName = context.packageName
        val topActivityClassName = getTopActivityClassName(context)
        if (appProcessName != null && topActivityClassName != null) {
            // Uses a prefix match: a top activity whose class name begins with this app's package
            // name counts as on top.
            result = topActivityClassName.startsWith(appProcessName)
        }
        return result
    }

    /**
     * 判断是否应该提醒用户升级  如果当天已经提醒过则不再提醒
     *
     * @return 是否需要提醒
     */
    internal fun shouldRemindUpgrade(): Boolean {
        // If nothing is stored, the default of 24 hours ago falls on yesterday's date, so the
        // result is true. The method only reads the stamp and never writes it.
        val latestTipTimestamp = SharedPreferenceUtil.getSharedPreferences("latest_remind_upgrade", activity, System.currentTimeMillis() - 24 * 60 * 60 * 1000)
        val oldCalendar = Calendar.getInstance()
        oldCalendar.timeInMillis = latestTipTimestamp

        val currentCalendar = Calendar.getInstance()

        // Compares calendar dates in the default time zone. A stamp from 23:50 checked at 00:10
        // the next day counts as a new day, so the result is true.
        return (currentCalendar.get(Calendar.YEAR) != oldCalendar.get(Calendar.YEAR)
                || currentCalendar.get(Calendar.MONTH) != oldCalendar.get(Calendar.MONTH)
                || currentCalendar.get(Calendar.DAY_OF_MONTH) != oldCalendar.get(Calendar.DAY_OF_MONTH))
    }

    private fun getTopActivityClassName(context: Context): String? {
        val cn: ComponentName
        val manager: ActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // getRunningTasks(1) returns at most one task. It has been deprecated since API 21, where
        // it is limited to the caller's own tasks.
        val runningTaskInfos: List<ActivityManager.RunningTaskInfo>? = manager.getRunningTasks(1)
        var topActivityClassName: String? = null
        if (runningTaskInfos != null) {
            cn = runningTaskInfos[0].topActivity!!
            topActivityClassName = cn.className
        }

        return topActivityClassName
    }

    /**
     * 监听返回的定位信息，需要解析定位信息，发起后台请求
     */
    private val locationListener: LocationListener = LocationCallback(this)

    internal fun onLocationLoaded(location: LocationModel?) {
        LogUtil.d(TAG, "onLoadingCurrentCity called")
        // With no location, the tabs are built without a city request. In both branches the view
        // is then asked for the located city.
        if (location != null) {
            requestCurrentCity(location)
        } else {
            view?.onInitMainFragment()
        }
        view?.getLocatedCity()

    }

    /**
     * 启动定位
     */
    internal fun startLocating() {
        // The manager is created and the listener registered only once; later calls reuse them.
        // Every call resets locationDone and schedules a fresh timeout.
        if (locationManager == null) {
            locationManager = LocationManagerGaode(activity)
            locationManager?.register(locationListener, true)
        }
        locationDone = false
        handler.sendEmptyMessageDelayed(LOCATION_TIMEOUT_WHAT, LOCATION_TIMEOUT_MS.toLong())
        locationManager?.locate(LocationType.MULTY)
    }

    internal fun resetLocation() {
        // Clears the stored location fields before falling back, so nothing from an earlier fix
        // remains.
        AppConfigLib.sIsLocatedSuccess = false
        AppConfigLib.setLocationAddress("")
        AppConfigLib.setLocationProvince("")
        AppConfigLib.setLocationDistrict("")
        loadDefaultCity()
    }

    internal fun loadDefaultCity() {
        // Failure is reported only when no default start city name is configured. Either way the
        // view is asked for the located city and the tabs are built.
        if (StringUtil.isNullOrEmpty(AppConfig.getDefaultStartCityName())) {
            // Passing false selects the domestic failure callback, with no reason attached.
            onLocationFailed(null, false)
        }
        view?.getLocatedCity()
        view?.onInitMainFragment()
    }

    internal fun onLocationFailed(reason: RestRequestException?, isAbroad: Boolean) {
        // A failure during pause is dropped completely. The timeout message stays queued and
        // locationDone is left unchanged, so the timeout can still fall back later.
        if (paused) {
            return
        }
        // Removing the pending timeout stops the handler from also loading the default city after
        // this failure.
        handler.removeMessages(LOCATION_TIMEOUT_WHAT)
        locationDone = true
        if (!isAbroad) {
            view?.onCurrentCityLoadFailed(reason)
        } else {
            view?.onAbroadCurrentCityLoadFailed(reason)
        }
    }

    private fun requestCurrentCity(location: LocationModel?) {
        if (location == null) {
            return
        }
        val gpsInfo = GPSInputInfo()
        gpsInfo.lat = AppConfigLib.sLat
        gpsInfo.lng = AppConfigLib.sLng
        gpsInfo.province = location.province
        gpsInfo.cityName = location.city
        gpsInfo.countryLevelcityName = location.district
        // A current-city abroad value of 0 sends 0; any other value sends 1.
        gpsInfo.isNeedInternal = if (AppConfigLib.getCurrentCityIsAbroad() == 0) 0 else 1
        gpsInfo.locationType = 0
        // Only the coordinates of domestic cities are recorded as the previous inland position.
        if (AppConfigLib.getCurrentCityIsAbroad() == 0) {
            // 记录国内城市的经纬度
            AppConfig.setPreInlandCityLat(AppConfigLib.sLat.toString())
            AppConfig.setPreInlandCityLng(AppConfigLib.sLng.toString())
        }
        if (activity != null) {
            // The callback also receives the same gpsInfo that was sent in the request.
            val loader = CurrentCityLoader(activity!!, gpsInfo, CurrentCityCallback(this, gpsInfo))
            // 801为获取当前城市的loader id
            activity?.supportLoaderManager?.restartLoader(801, null, loader)
        }
    }


    /**
     * Sends the GPS info to CURRENT_BOOKABLE_CITY and turns the response into either onCityLoaded
     * or onCityLoadFailed on the callback.
     */
    private class CurrentCityLoader : BaseLoaderCallback<CurrentCityData> {
        private val context: Context
        private val gpsInfo: GPSInputInfo
        private val callback: LocatedCityCallback?

        constructor(context: Context, gpsInfo: GPSInputInfo, callback: LocatedCityCallback?) : super() {
            this.context = context
            this.gpsInfo = gpsInfo
            this.callback = callback
        }

        override fun createLoader(): Loader<BaseServerResponse> {
            return RestLoader.getRequestLoader(context, ApiConfig.CURRENT_BOOKABLE_CITY, gpsInfo)
        }

        override fun onResponse(data: CurrentCityData?, isCache: Boolean) {
            handleResult(data, isCache)
        }

        fun handleResult(data: CurrentCityData?, isCache: Boolean) {
            // A response missing a city code or a name is reported as a failure with a null
            // reason. Network errors pass their reason through onError instead.
            if (data == null || StringUtil.isNullOrEmpty(data.cityCode) || StringUtil.isNullOrEmpty(data.cityName)) {
                callback?.onCityLoadFailed(null)
                return
            }
            var isCanBook = false
            if (data.isInternal == 0 && data.supportedType == CurrentCityData.CITY_SUPPORT_BOOK) {
                isCanBook = true
            }
            // A city passes when isInternal is 1, whatever its support type, or when isInternal is
            // 0 and it supports booking. A city with isInternal 0 and another support type fails.
            // Cached and fresh data are treated the same way.
            if (isCanBook || data.isInternal == 1) {
                callback?.onCityLoaded(data)
            } else {
                callback?.onCityLoadFailed(null)
            }
        }

        override fun onError(reason: RestRequestException?) {
            callback?.onCityLoadFailed(reason)
        }

    }

    internal fun loadSplashInfo() {
        val splashInfoLoader = GetSplashInfoLoader(activity)
        splashInfoLoader.setListener(SplashInfoHandler(this))
        // Uses the same hashCode-as-id pattern as checkUpgrade.
        activity?.supportLoaderManager?.restartLoader(splashInfoLoader.hashCode(), null, splashInfoLoader)
    }

    /**
     * Receives CurrentCityLoader's outcome. The reason is null when the response was rejected
     * rather than failing with an error.
     */
    interface LocatedCityCallback {
        fun onCityLoaded(cityData: CurrentCityData)
        fun onCityLoadFailed(reason: RestRequestException?)
    }
}
