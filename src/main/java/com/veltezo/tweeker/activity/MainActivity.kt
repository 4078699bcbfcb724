/*
 * Hosts the home screen, where a five-column bottom tab bar drives a fragment controller and a
 * presenter reports location, upgrade and tab state back through the MainCallback methods. Most
 * methods first offer the call to PatchProxy with changeQuickRedirect and return at once when the
 * result reports isSupported. Tab switches come from clicks, notification intents and EventBus
 * NotificationRequest events, and all of them pass through changeFragmentTab to switchFragment.
 * Tab 3 needs login, so when logged out its index waits in mNeedLoginTabIndex until the login
 * event arrives. Located cities are compared with the start and destination cities kept in
 * AppConfig, and a single mChooseCityDialog asks the user before a city changes, after which
 * BookCityEvent or DestinationCityEvent is posted.
 */
package com.veltezo.tweeker.activity

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Process
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.veltezo.app.AppConfigLib
import com.veltezo.app.VeltezoCrashHandler
import com.veltezo.app.Utils.BadgeNumberUtil
import com.veltezo.app.Utils.DialogUtil
import com.veltezo.app.Utils.JsonUtil
import com.veltezo.app.Utils.LogUtil
import com.veltezo.app.Utils.NumberUtil
import com.veltezo.app.Utils.PushUtil
import com.veltezo.app.Utils.RouterUtil
import com.veltezo.app.Utils.SharedPreferenceUtil
import com.veltezo.app.Utils.StringUtil
import com.veltezo.app.common.TNHandler
import com.veltezo.app.common.base.BaseActivity
import com.veltezo.app.common.net.model.RestRequestException
import com.veltezo.app.event.LibVideoEvent
import com.veltezo.app.event.NotificationRequest
import com.veltezo.tweeker.R
import com.veltezo.tweeker.adapter.HomeTabAdapter
import com.veltezo.tweeker.controller.MainTabController
import com.veltezo.tweeker.common.AppConfig
import com.veltezo.tweeker.common.AppInit
import com.veltezo.tweeker.common.event.BookCityEvent
import com.veltezo.tweeker.common.event.DestinationCityEvent
import com.veltezo.tweeker.main.MainCallback
import com.veltezo.tweeker.model.CurrentCityData
import com.veltezo.tweeker.model.HomeTabData
import com.veltezo.tweeker.model.MainTabTipInfo
import com.veltezo.tweeker.presenter.MainPresenter
import com.veltezo.tweeker.rn.model.LocationForRN
import com.veltezo.tweeker.update.UpdateDialogUtil
import com.veltezo.tweeker.update.model.UpgradeDataInfo
import de.greenrobot.event.EventBus

/**
 * 主Activity
 */
class MainActivity : BaseActivity(), MainCallback {

    companion object {
        /**
         * Static field passed to every PatchProxy.proxy call in this class and its nested
         * listeners; no code in this class assigns it.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private val LOG_TAG = "MainActivity"
        private const val LOGIN_EVENT_NAME = "tekLoginSuccess"

        const val FRAGMENT_ITEM = "fragment_item"

        /**
         * Window in milliseconds within which a second back press exits; it is compared with the
         * gap between two System.currentTimeMillis() readings in onBackPressed.
         */
        private val MAX_BACK_DURATION = 2000
        // tab提示事件处理
        const val HANDLER_CHANGE_TAB = 1
        /**
         * Requests the red-dot tip for tab 1; the handler ignores msg.obj and calls showTabTip(1,
         * "", true, false), which gives count 0 when logged in.
         */
        const val HANDLER_TAB_TIP = 2
        /**
         * Carries an optional MainTabTipInfo in msg.obj for tab 3; anything else in obj is treated
         * as badge value "-1".
         */
        const val HANDLER_MESSAGE_TAB_TIP = 3
    }

    /**
     * Created in initContentView; every use goes through ?., so calls made before then are
     * silently skipped.
     */
    private var mPresenter: MainPresenter? = null

    /**
     * Created only once, in onInitMainFragment; while it is null, switchFragment does nothing.
     */
    private var mController: MainTabController? = null

    /**
     * Kept from onCreate so that onInitMainFragment can hand it to MainTabController later.
     */
    private var mSavedInstanceState: Bundle? = null


    /**
     * Built by initTab from the default tab list; it maps adapter positions to HomeTabData and
     * shows the selection and the tip counts.
     */
    private  var mAdapter: HomeTabAdapter? = null

    // 底部导航条切换点击监听
    private val mTabClickListener = object : HomeTabAdapter.TabItemClickListener {
        // Turns the clicked position into the tab's id, not its position, and routes it through
        // changeFragmentTab so the login rule for tab 3 applies; a null id becomes tab 0.
        override fun onItemClickListener(view: View?, position: Int) {
            if (PatchProxy.proxy(arrayOf<Any?>(view, position), this, changeQuickRedirect, false, 2502, arrayOf<Class<*>>(View::class.java, Int::class.java), Void.TYPE).isSupported) {
                return
            }
            val tabData: HomeTabData? = mAdapter?.getTabData(position)
            if (tabData != null) {
                changeFragmentTab(tabData.id ?: 0)
            }
        }

        override fun onItemLongClickListener(view: View?, position: Int) {
            if (PatchProxy.proxy(arrayOf<Any?>(view, position), this, changeQuickRedirect, false, 2503, arrayOf<Class<*>>(View::class.java, Int::class.java), Void.TYPE).isSupported) {
                return
            }
            val tabData: HomeTabData? = mAdapter?.getTabData(position)
            val tabIndex: Int = tabData?.id ?: 0
            // A long press on the tab whose id is 4 shows the partner, version name and version
            // code joined by dashes; other tabs, or a missing tab (id taken as 0), do nothing.
            if (tabIndex == 4) {
                val partner = AppConfigLib.getAppPartner()
                val versionName = AppConfigLib.getCurrentVersionName()
                val versionCode = AppConfigLib.getCurrentVersionCode()
                DialogUtil.showShortPromptToast(this@MainActivity, partner + "-" + versionName + "-" + versionCode)
            }
        }

    }

    override fun onNewIntent(intent: Intent?) {
        if (PatchProxy.proxy(arrayOf<Any?>(intent), this, changeQuickRedirect, false, 2469, arrayOf<Class<*>>(Intent::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onNewIntent(intent)
        // 处理点击通知栏后跳转
        val key = intent?.getStringExtra("main_tab_name")
        // The presenter maps the main_tab_name extra to a tab index; a negative index, including
        // the -1 used when mPresenter is null, ends handling without a switch.
        val index: Int = mPresenter?.getTabIndex(key) ?: -1
        if (index < 0) {
            return
        }

        // The switch runs 500 ms later on a Handler bound to the calling thread's looper, and it
        // still goes through changeFragmentTab, so tab 3 checks login at that later moment.
        Handler().postDelayed( {
            if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2504, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                return@postDelayed
            }
            changeFragmentTab(index)
        }, 500)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 2470, arrayOf<Class<*>>(Bundle::class.java), Void.TYPE).isSupported) {
            return
        }
        // The window format and the status bar are set before super.onCreate runs.
        window?.setFormat(PixelFormat.TRANSLUCENT)
        statusBarInit()
        super.onCreate(savedInstanceState)
        // greenrobot EventBus throws if the same subscriber registers twice, so the registration
        // is checked first; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // onEvent uses this handler so that tab work runs through MainViewHandler.handle rather
        // than inside the EventBus callback.
        mMainHandler = MainViewHandler(this)
        mSavedInstanceState = savedInstanceState
    }

    override fun onStart() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2471, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        super.onStart()
        // Presenter resume and pause are tied to onStart and onStop here, so they follow
        // visibility rather than focus.
        mPresenter?.onResume()
        // Tab 1 is refreshed each time the activity becomes visible while it is the selected tab;
        // mCurrentTabIndex stays -1 until the first switch.
        if (mCurrentTabIndex == 1) {
            mPresenter?.refreshShopTab()
        }
    }

    override fun onStop() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2472, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        super.onStop()
        mPresenter?.onPause()
    }

    override fun onDestroy() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2473, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // Removes the EventBus subscription made in onCreate and marks the app as not initialised
        // through AppInit before the base teardown.
        EventBus.getDefault().unregister(this)
        AppInit.setAppInit(false)
        super.onDestroy()
    }

    override fun initContentView() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2474, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        super.initContentView()
        // The presenter must exist before the permission, badge and push calls below, which are
        // silently skipped through ?. otherwise; only the launch intent goes to handlePushIntent,
        // while later intents arrive in onNewIntent.
        mPresenter = MainPresenter(this, this)
        mPresenter?.requestLocationPermission()
        mPresenter?.updateBadgeNumber()
        //处理push部分数据
        mPresenter?.handlePushIntent(intent)
        initTab()
    }

    /**
     * Time of the last back press that showed the exit prompt; 0 means there has been none yet.
     */
    private var mLastBackPressTime: Long = 0

    override fun onBackPressed() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2475, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // While a video is full screen, back only leaves full screen, by posting
        // LibVideoEvent(false) and clearing the flag; it neither exits nor counts toward the
        // double press.
        if (AppConfigLib.issVideoIsFullScreen()) {
            EventBus.getDefault().post(LibVideoEvent(false))
            AppConfigLib.setsVideoIsFullScreen(false)
            return
        }

        val backPressTime = System.currentTimeMillis()
        // Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500 ms (gap
        // 1500 ≤ 2000) finishes and kills the process, whereas a press at 12500 ms (gap 2500)
        // shows the toast again and restarts the window.
        if (backPressTime - mLastBackPressTime <= MAX_BACK_DURATION) {
            finish()
            Process.killProcess(Process.myPid())
        } else {
            DialogUtil.showLongPromptToast(this, getString(R.string.exit_after_press_again))
            mLastBackPressTime = backPressTime
        }
    }

    /**
     * notification post event
     * @param notify NotificationRequest()
     */
    fun onEvent(notify: NotificationRequest?) {
        // EventBus delivers NotificationRequest posts here through the onEvent naming convention;
        // the tab work is queued as Messages for mMainHandler instead of running inline.
        if (PatchProxy.proxy(arrayOf<Any?>(notify), this, changeQuickRedirect, false, 2476, arrayOf<Class<*>>(NotificationRequest::class.java), Void.TYPE).isSupported) {
            return
        }
        val notification: NotificationRequest? = notify
        if (notification == null) {
            return
        }
        when (notification.notifName) {
            // After login, the pending tab switch runs 500 ms later through HANDLER_CHANGE_TAB,
            // which calls changeFragmentTabForEvent.
            LOGIN_EVENT_NAME -> mMainHandler?.sendEmptyMessageDelayed(HANDLER_CHANGE_TAB, 500)

            "TNToolBarItemBadgeViewControlSecond" -> {
                var tabTipInfo: MainTabTipInfo? = null
                try {
                    // A decode failure is only logged; tabTipInfo then stays null and no red-dot
                    // message is sent.
                    tabTipInfo = JsonUtil.decode<MainTabTipInfo>(notification.params, MainTabTipInfo::class.java)
                } catch (e: Exception) {
                    LogUtil.e(LOG_TAG, "tab tip info decode error!")
                }

                // Only the value SHOW_RED_DOT triggers the tab 1 tip; any other showRedDot value
                // leaves the tab unchanged.
                if (tabTipInfo != null && tabTipInfo?.showRedDot == MainTabTipInfo.SHOW_RED_DOT) {
                    val message = Message()
                    message.what = HANDLER_TAB_TIP
                    message.obj = 1
                    mMainHandler?.sendMessage(message)
                }
            }

            "TNToolBarItemBadgeViewControlFourth" -> {
                var tabTipInfo: MainTabTipInfo? = null
                try {
                    tabTipInfo = JsonUtil.decode<MainTabTipInfo>(notification.params, MainTabTipInfo::class.java)
                } catch (e: Exception) {
                    LogUtil.e(LOG_TAG, "tab tip info decode error!")
                }

                // Unlike the second-tab case, a message is always sent here; when decoding failed,
                // obj is null and the handler falls back to badge value "-1".
                val message = Message()
                message.what = HANDLER_MESSAGE_TAB_TIP
                message.obj = tabTipInfo
                mMainHandler?.sendMessage(message)
            }
        }
    }

    /**
     * True until onInitMainFragment first runs, which keeps MainTabController from being created
     * twice.
     */
    private var mIsFirstIn = true

    /**
     * The last tab selected; -1 until the first switch.
     */
    private var mCurrentTabIndex = -1

    // 需要登录的Tab索引
    private var mNeedLoginTabIndex = -1

    /**
     * Only tab 3 needs login; when logged out, its index is parked in mNeedLoginTabIndex and the
     * login page opens, and changeFragmentTabForEvent retries it once the login event arrives.
     */
    internal fun changeFragmentTab(index: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(index), this, changeQuickRedirect, false, 2477, arrayOf<Class<*>>(Int::class.java), Void.TYPE).isSupported) {
            return
        }
        when (index) {
            3 ->
                if (AppConfig.isLogin()) {
                    // 已登录进入对应tab
                    switchFragment(index)
                } else {
                    // 未登录进入登录界面
                    mNeedLoginTabIndex = index
                    // No tab is selected on this path, so the bar keeps showing the previous tab
                    // while login runs.
                    RouterUtil.jumpToLogin(this)
                }

            else -> switchFragment(index)
        }
    }

    /**
     * 切换Fragment
     * @param index nav index
     */
    private fun switchFragment(index: Int) {
        // The adapter highlight, mCurrentTabIndex and the controller change together, and none of
        // them change while mController is null, so the bar never shows a tab whose fragment was
        // not selected.
        if (PatchProxy.proxy(arrayOf<Any?>(index), this, changeQuickRedirect, false, 2478, arrayOf<Class<*>>(Int::class.java), Void.TYPE).isSupported) {
            return
        }
        if (mController == null) {
            return
        }
        mAdapter?.selectTab(index)
        mCurrentTabIndex = index
        mController?.selectTab(index, mParams)
    }

    private fun changeFragmentTabForEvent() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2479, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // mNeedLoginTabIndex is cleared here, so only the pending tab is switched to once. If the
        // user is still logged out, changeFragmentTab stores it again and opens the login page.
        if (mNeedLoginTabIndex >= 0) {
            val index = mNeedLoginTabIndex
            mNeedLoginTabIndex = -1
            changeFragmentTab(index)
            // switchFragment already records the index when mController exists; this assignment
            // also sets it after login when switchFragment returned early.
            if (AppConfig.isLogin()) {
                mCurrentTabIndex = index
            }
        }
    }

    /**
     * 根据返回的tip改变数字提示
     * @param tipNum tip 数字
     */
    private fun showTabTip(index: Int?, tipNum: String? = "", isInt: Boolean = false, needRefresh: Boolean = false) {
        // Tabs 1 and 3 are the only indices handled; a null, negative or other index does nothing.
        if (PatchProxy.proxy(arrayOf<Any?>(index, tipNum, if (isInt) java.lang.Byte.valueOf(1.toByte()) else 0.toByte(), if (needRefresh) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, 2480, arrayOf<Class<*>>(Int::class.javaObjectType, String::class.java, Boolean::class.javaPrimitiveType!!, Boolean::class.javaPrimitiveType!!), Void.TYPE).isSupported) {
            return
        }
        if (index == null || index < 0) {
            return
        }

        when (index) {
            1 -> {
                // For tab 1 the count is 0 when isInt is set and -1 otherwise, and nothing happens
                // while logged out.
                if (AppConfig.isLogin()) {
                    mAdapter?.updateTipCount(index, if (isInt) 0 else -1)
                }
            }

            3 -> {
                // When logged out, the push message count, the launcher badge and the tab 3 count
                // are all reset to -1 and the notifications are cleared, whatever tipNum holds.
                if (!AppConfig.isLogin()) {
                    PushUtil.setMessageCount(-1)
                    BadgeNumberUtil.setBadgeNumber(applicationContext, -1)
                    mAdapter?.updateTipCount(index, -1)
                    mPresenter?.clearNotifications()
                } else if (needRefresh) {
                    // needRefresh hands the work to the presenter instead of using tipNum.
                    mPresenter?.refreshMessageTab()
                } else {
                    // Example: tipNum "5" with isInt true gives count 5, while "0", or any value
                    // with isInt false, gives -1, since only positive parsed values are kept.
                    val size = NumberUtil.getInteger(tipNum, -1)
                    mAdapter?.updateTipCount(index, if (isInt && size > 0) size else -1)
                }
            }
        }
    }

    /**
     * 初始化tab
     */
    private fun initTab() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2481, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // Five equal columns, one per default tab; the change animation duration is set to 0, so
        // count and selection updates redraw without a fade.
        val rv_bottom_bar = findViewById<RecyclerView>(R.id.rv_bottom_bar)
        rv_bottom_bar?.setLayoutManager(GridLayoutManager(this, 5))
        rv_bottom_bar?.getItemAnimator()?.setChangeDuration(0L)

        // The tab list comes from HomeTabData's defaults, and the clicks go to mTabClickListener,
        // which reads mAdapter to find the tab.
        val list: ArrayList<HomeTabData> = HomeTabData().getDefaultHomeTab()
        mAdapter = HomeTabAdapter(this, list, mTabClickListener)
        rv_bottom_bar?.setAdapter(mAdapter)
    }

    /**
     * show choose city dialog
     * @param titleResId int
     */
    private fun showChooseCityDialog(titleResId: Int, message: String?, posBtnResId: Int, negBtnResId: Int,
                                     positiveButtonListener: DialogInterface.OnClickListener?,
                                     negativeButtonListener: DialogInterface.OnClickListener?) {
        if (PatchProxy.proxy(arrayOf<Any?>(titleResId, message, posBtnResId, negBtnResId, positiveButtonListener, negativeButtonListener), this, changeQuickRedirect, false, 2482, arrayOf<Class<*>>(Int::class.java, String::class.java, Int::class.java, Int::class.java, DialogInterface.OnClickListener::class.java, DialogInterface.OnClickListener::class.java), Void.TYPE).isSupported) {
            return
        }
        // Any dialog still showing is dismissed first, so mChooseCityDialog always refers to the
        // latest prompt.
        if (mChooseCityDialog != null && mChooseCityDialog!!.isShowing) {
            mChooseCityDialog!!.dismiss()
        }

        try {
            // A finishing activity gets no dialog, and exceptions from building or showing it are
            // logged rather than thrown.
            if (!isFinishing) {
                mChooseCityDialog = DialogUtil.createAlertDialog(this,
                    resources.getString(titleResId), message,
                    resources.getString(posBtnResId),
                    resources.getString(negBtnResId), positiveButtonListener,
                    negativeButtonListener)
                mChooseCityDialog?.show()
            }
        } catch (e: Exception) {
            LogUtil.e(LOG_TAG, "Fail to showChooseCityDialog", e)
        }

    }

    private fun changeDefaultCityInfo(cityCode: String?, cityName: String?, cityLetter: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(cityCode, cityName, cityLetter), this, changeQuickRedirect, false, 2483, arrayOf<Class<*>>(String::class.java, String::class.java, String::class.java), Void.TYPE).isSupported) {
            return
        }
        // Writes the start city, then sets the list tag from mIsInternal (last set from located
        // data in onCurrentCityLoaded; 1 selects the international list and anything else gives
        // 0), then broadcasts BookCityEvent.
        AppConfig.setDefaultStartCityCode(cityCode)
        AppConfig.setDefaultStartCityName(cityName)
        AppConfig.setDefaultStartCityLetter(cityLetter)
        if (mIsInternal == 1) {
            //国际化城市列表
            AppConfig.setChooseCityTag(1)
        } else {
            AppConfig.setChooseCityTag(0)
        }
        EventBus.getDefault().post(BookCityEvent(cityCode, cityName))
    }

    /**
     * 判断出境城市已经提示频率
     */
    private fun isAbroadInInterval(data: CurrentCityData?): Boolean {
        // Returns true when the last reminder time stored under latest_remind_choose_city is fewer
        // than data.remindTime seconds ago; otherwise it stores the current time and returns
        // false, which starts a new interval. Example: with 1,000,000 ms stored and a current time
        // of 1,030,000 ms, the gap is 30 s, so remindTime 60 returns true, while remindTime 20
        // returns false and stores the current time. With nothing stored, the default 0L gives a
        // huge gap, so the first call returns false.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 2484, arrayOf<Class<*>>(CurrentCityData::class.java), Boolean::class.javaPrimitiveType!!)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (null == data) {
            return false
        }

        val timeChooseCity = SharedPreferenceUtil.getSharedPreferences("latest_remind_choose_city", this, 0L)
        val nowTime = System.currentTimeMillis()
        val diff = (nowTime - timeChooseCity) / 1000
        if (diff < data.remindTime) {
            return true
        }
        SharedPreferenceUtil.setSharedPreferences("latest_remind_choose_city", System.currentTimeMillis(), this)
        return false
    }

    private fun changeDestinationCityInfo(cityCode: String?, cityName: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(cityCode, cityName), this, changeQuickRedirect, false, 2485, arrayOf<Class<*>>(String::class.java, String::class.java), Void.TYPE).isSupported) {
            return
        }
        // The destination city, the choose tag and the select tag all change together before
        // DestinationCityEvent is posted.
        AppConfig.setDestinationCityCode(cityCode)
        AppConfig.setDestinationCityName(cityName)
        //目的地城市列表
        AppConfig.setChooseCityTag(1)
        //出国购票
        AppConfig.setSelectCityTag(1)
        EventBus.getDefault().post(DestinationCityEvent(cityCode, cityName))
    }

    /**
     * change international destination city info and broadcast
     */
    internal fun changeDestinationCity(mCityCode: String?, mCityName: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(mCityCode, mCityName), this, changeQuickRedirect, false, 2486, arrayOf<Class<*>>(String::class.java, String::class.java), Void.TYPE).isSupported) {
            return
        }
        // The values are compared with the destination city when AppConfig reports the app city
        // abroad, and with the default start city otherwise; an update happens when either a
        // non-empty code or a non-empty name differs. Example: with code A and name X stored, a
        // call with A and Y matches on code but differs on name, so changeDestinationCityInfo
        // runs.
        if (AppConfig.isAppCityAbroad()) {
            if (!StringUtil.isNullOrEmpty(mCityCode) && mCityCode != AppConfig.getDestinationCityCode() || !StringUtil.isNullOrEmpty(mCityName) && mCityName != AppConfig.getDestinationCityName()) {
                changeDestinationCityInfo(mCityCode, mCityName)
            }
        } else {
            if (!StringUtil.isNullOrEmpty(mCityCode) && mCityCode != AppConfig.getDefaultStartCityCode() || !StringUtil.isNullOrEmpty(mCityName) && mCityName != AppConfig.getDefaultStartCityName()) {
                changeDestinationCityInfo(mCityCode, mCityName)
            }
        }
    }

    /**
     * change domestic default city info and broadcast
     */
    internal fun changeDefaultCity(mCityCode: String?, mCityName: String?, cityLetter: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(mCityCode, mCityName, cityLetter), this, changeQuickRedirect, false, 2487, arrayOf<Class<*>>(String::class.java, String::class.java, String::class.java), Void.TYPE).isSupported) {
            return
        }
        // Uses the same comparison as changeDestinationCity, but sends the change to
        // changeDefaultCityInfo; an empty or matching code and name skip the update, and the
        // citySelect notification below is sent either way.
        if (AppConfig.isAppCityAbroad()) {
            if (!StringUtil.isNullOrEmpty(mCityCode) && mCityCode != AppConfig.getDestinationCityCode() || !StringUtil.isNullOrEmpty(mCityName) && mCityName != AppConfig.getDestinationCityName()) {
                changeDefaultCityInfo(mCityCode, mCityName, cityLetter)
            }
        } else {
            if (!StringUtil.isNullOrEmpty(mCityCode) && mCityCode != AppConfig.getDefaultStartCityCode() || !StringUtil.isNullOrEmpty(mCityName) && mCityName != AppConfig.getDefaultStartCityName()) {
                changeDefaultCityInfo(mCityCode, mCityName, cityLetter)
            }
        }
        //广播城市变化通知
        NotificationRequest().sendNotificationRequest("citySelect",
            JsonUtil.encode(LocationForRN(mCityName, mCityCode)))
    }


    override fun onCurrentCityLoaded(data: CurrentCityData?) {
        if (PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 2488, arrayOf<Class<*>>(CurrentCityData::class.java), Void.TYPE).isSupported) {
            return
        }
        // Any open city dialog is closed first, so a fresh location never leaves an older prompt
        // on screen; data without both a code and a name changes nothing further.
        if (mChooseCityDialog != null && mChooseCityDialog!!.isShowing) {
            mChooseCityDialog!!.dismiss()
        }
        if (data == null || StringUtil.isNullOrEmpty(data.cityCode) || StringUtil.isNullOrEmpty(data.cityName)) {
            // 获取定位数据失败
            return
        }
        // Read before the writes below, so it holds the start city as it was before this location
        // arrived.
        var bookStartCityCode = AppConfig.getDefaultStartCityCode()
        AppConfig.setCurrentCityCode(data.cityCode)
        AppConfig.setCurrentCityName(data.cityName)
        // Kept for changeDefaultCityInfo, which uses it to pick the list tag when the user accepts
        // a change.
        mIsInternal = data.isInternal

        if (data.supportedType == CurrentCityData.CITY_SUPPORT_BOOK) {
            if (AppConfig.isFirstLaunch()) {
                // On first launch the located city becomes the start city without asking, at most
                // once per activity instance.
                if (!mIsAlreadySetStartCity) {
                    mIsAlreadySetStartCity = true
                    AppConfig.setDefaultStartCityCode(data.cityCode)
                    AppConfig.setDefaultStartCityName(data.cityName)
                    AppConfig.setDefaultStartCityLetter(data.cityLetter)
                }
            } else {
                // The located city is already the start city by name, so locating ends with no
                // prompt.
                if (data.cityName == AppConfig.getDefaultStartCityName()) {

                    mPresenter?.setLocating(false)
                    return
                }

                // shouldRemindChooseCity returning true together with an unchanged start code also
                // ends without a prompt.
                if (mPresenter?.shouldRemindChooseCity(data) == true && bookStartCityCode == data.cityCode) {
                    mPresenter?.setLocating(false)
                    return
                }

                // Only a locate made while isLocating is true gets a prompt; this early return
                // leaves the flag as it is.
                if (mPresenter?.isLocating() == false) {
                    // 不是点击的“我的”，就不提示
                    return
                }

                // The flag is cleared before prompting, so the next location update does not
                // prompt again unless locating starts again.
                mPresenter?.setLocating(false)
                // 弹出是否改为当前地址窗口
                val message = getString(R.string.dialog_location_current_city_change_message,
                    data.cityName)
                showChooseCityDialog(R.string.dialog_location_current_city_change_title,
                    message,
                    R.string.dialog_location_change,
                    R.string.dialog_location_cancel, mMyCurrentCityChangeListener, null)
            }
        } else {
            // For an unsupported city, the same suppression applies without touching the locating
            // flag.
            if (mPresenter?.shouldRemindChooseCity(data) == true && bookStartCityCode == data.cityCode) {
                return
            }
            if (AppConfig.isFirstLaunch()) {
                // 当前城市不在列表中，直接弹出默认提示窗口
                val message = getString(R.string.dialog_location_choose_city_message_not_in_list)
                showChooseCityDialog(R.string.dialog_location_choose_city_title, message, R.string.dialog_location_choose_city,
                    R.string.dialog_location_default_city, mMyChooseCityListener, mMyDefaultCityListener)
            } else {
                // On later launches a prompt appears only when a belong city is given and its name
                // differs from the current start city.
                if (StringUtil.isNullOrEmpty(data.belongCityCode)
                    || StringUtil.isNullOrEmpty(data.belongCityName)
                    || data.belongCityName == AppConfig.getDefaultStartCityName()) {
                    return
                }

                val message = getString(R.string.dialog_location_current_city_not_support_and_has_belong,
                    data.cityName, data.belongCityName)
                // The ?: "" fallbacks only matter for the letter, because an empty code or name
                // already returned above.
                val listener = ChooseBelongCityListener(data.belongCityCode ?: "", data.belongCityName ?: "",
                    data.belongCityLetter ?: "")
                showChooseCityDialog(R.string.dialog_location_current_city_change_title, message, R.string.button_okay,
                    R.string.dialog_location_cancel, listener, null)

            }
        }
    }


    /**
     * Holds one belong city; when its button is pressed, it closes the dialog and stores that city
     * as the start city through changeDefaultCityInfo.
     */
    private inner class ChooseBelongCityListener(private val mCityCode: String, private val mCityName: String,
                                                 private val mCityLetter: String) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            if (PatchProxy.proxy(arrayOf<Any?>(dialog, which), this, changeQuickRedirect, false, 2496, arrayOf<Class<*>>(DialogInterface::class.java, Int::class.java), Void.TYPE).isSupported) {
                return
            }
            if (mChooseCityDialog != null && mChooseCityDialog!!.isShowing()) {
                mChooseCityDialog!!.dismiss()
            }
            changeDefaultCityInfo(mCityCode, mCityName, mCityLetter)

        }
    }

    /**
     * The last located abroad city, set in onAbroadCurrentCityLoaded and read by
     * mMyDestinationChangeListener when the user confirms.
     */
    private var mAbroadCurrentCityCode: String? = null

    private var mAbroadCurrentCityName: String? = null

    /**
     * Limits the first-launch start-city write in onCurrentCityLoaded to one time per activity
     * instance.
     */
    private var mIsAlreadySetStartCity = false

    /**
     * Copied from CurrentCityData.isInternal; a value of 1 makes changeDefaultCityInfo set the
     * choose tag to 1.
     */
    private var mIsInternal = 0

    /**
     * The single city prompt shared by all location callbacks and dialog listeners; each new
     * prompt replaces the previous one and dismisses it.
     */
    private var mChooseCityDialog: Dialog? = null

    /**
     * Passed to the controller on every tab switch; no code in this class assigns it.
     */
    private var mParams: String? = null

    /**
     * 国内地址改为当前地址
     */
    private val mMyCurrentCityChangeListener = object : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, which: Int) {
            if (PatchProxy.proxy(arrayOf<Any?>(dialogInterface, which), this, changeQuickRedirect, false, 2499, arrayOf<Class<*>>(DialogInterface::class.java, Int::class.java), Void.TYPE).isSupported) {
                return
            }
            // Uses the current city that onCurrentCityLoaded stored in AppConfig;
            // changeDefaultCity then compares it with the start city and broadcasts citySelect.
            val cityCode = AppConfig.getCurrentCityCode()
            val cityName = AppConfig.getCurrentCityName()
            val cityLetter = AppConfigLib.getCurrentCityLetter()
            if (cityCode != null) {
                if (cityCode != cityName) {
                    changeDefaultCity(cityCode, cityName, cityLetter)
                }
            }
        }
    }

    /**
     * 手动选择国内城市
     */
    private val mMyChooseCityListener = object : DialogInterface.OnClickListener {
        override
        fun onClick(dialogInterface: DialogInterface, which: Int) {
            if (PatchProxy.proxy(arrayOf<Any?>(dialogInterface, which), this, changeQuickRedirect, false, 2498, arrayOf<Class<*>>(DialogInterface::class.java, Int::class.java), Void.TYPE).isSupported) {
                return
            }
            if (mChooseCityDialog != null && mChooseCityDialog!!.isShowing()) {
                mChooseCityDialog!!.dismiss()
            }
            var cityCode = AppConfig.getCurrentCityCode()
            var cityName = AppConfig.getCurrentCityName()

            //如果定位失败，则显示默认城市
            if (TextUtils.isEmpty(cityCode)) {
                cityCode = getString(R.string.default_city_code)
            }
            if (TextUtils.isEmpty(cityName)) {
                cityName = getString(R.string.default_city)
            }

            //打开选择城市Activity
            RouterUtil.jumpToSelectCityPage(this@MainActivity, cityCode, cityName)
        }
    }

    /**
     * 选择默认国内城市
     */
    private val mMyDefaultCityListener = object : DialogInterface.OnClickListener {

        override fun onClick(dialogInterface: DialogInterface, which: Int) {
            if (PatchProxy.proxy(arrayOf<Any?>(dialogInterface, which), this, changeQuickRedirect, false, 2500, arrayOf<Class<*>>(DialogInterface::class.java, Int::class.java), Void.TYPE).isSupported) {
                return
            }
            if (mChooseCityDialog != null && mChooseCityDialog!!.isShowing()) {
                mChooseCityDialog!!.dismiss()
            }

            // 如果默认是空，设置为默认城市
            if (StringUtil.isNullOrEmpty(AppConfig.getDefaultStartCityCode())) {
                val mCityCode = getString(R.string.default_city_code)
                val mCityName = getString(R.string.default_city)
                val mCityLetter = getString(R.string.default_city_letter)
                AppConfig.setDefaultStartCityCode(mCityCode)
                AppConfig.setDefaultStartCityName(mCityName)
                AppConfig.setDefaultStartCityLetter(mCityLetter)
                AppConfig.setChooseCityTag(0)
                EventBus.getDefault().post(BookCityEvent(mCityCode, mCityName))
            }

        }
    }

    /**
     * 选择出国目的地
     */
    private val mMyDestinationChangeListener = object : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, which: Int) {
            if (PatchProxy.proxy(arrayOf<Any?>(dialogInterface, which), this, changeQuickRedirect, false, 2501, arrayOf<Class<*>>(DialogInterface::class.java, Int::class.java), Void.TYPE).isSupported) {
                return
            }
            // Nothing happens unless onAbroadCurrentCityLoaded set both abroad values;
            // changeDestinationCity then decides whether they differ from what is stored.
            if (!StringUtil.isNullOrEmpty(mAbroadCurrentCityCode) &&
                !StringUtil.isNullOrEmpty(mAbroadCurrentCityName)) {
                changeDestinationCity(mAbroadCurrentCityCode, mAbroadCurrentCityName)
            }
        }
    }

    override fun onAbroadCurrentCityLoaded(data: CurrentCityData?) {
        if (PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 2490, arrayOf<Class<*>>(CurrentCityData::class.java), Void.TYPE).isSupported) {
            return
        }
        // Dismisses any open prompt, then records the located city both as the abroad values and
        // as the current city in AppConfig.
        if (mChooseCityDialog != null && mChooseCityDialog!!.isShowing()) {
            mChooseCityDialog!!.dismiss()
        }
        if (data == null || StringUtil.isNullOrEmpty(data.cityCode) || StringUtil.isNullOrEmpty(data.cityName)) {
            return
        }
        // Read before the overwrite below, so it holds the previous current city code.
        val destinationCode = AppConfig.getCurrentCityCode()
        mAbroadCurrentCityCode = data.cityCode
        mAbroadCurrentCityName = data.cityName
        AppConfig.setCurrentCityCode(mAbroadCurrentCityCode)
        AppConfig.setCurrentCityName(mAbroadCurrentCityName)
        // Within the reminder interval, a location equal to the previous one is dropped; outside
        // it, isAbroadInInterval has just restarted the interval.
        if (isAbroadInInterval(data)) {
            if (destinationCode == mAbroadCurrentCityCode) {
                return
            }
        }
        // First launch sets the destination directly with no prompt; later launches ask when the
        // app city is not abroad or when the destination differs.
        if (AppConfig.isFirstLaunch()) {
            changeDestinationCityInfo(mAbroadCurrentCityCode, mAbroadCurrentCityName)
        } else {
            if (!AppConfig.isAppCityAbroad() || mAbroadCurrentCityCode != AppConfig.getDestinationCityCode()) {
                val message = getString(R.string.dialog_location_current_city_change_message, mAbroadCurrentCityName)
                showChooseCityDialog(R.string.dialog_location_current_city_change_title, message, R.string.dialog_location_change,
                    R.string.dialog_location_cancel, mMyDestinationChangeListener, null)
            }
        }

    }

    override fun onAbroadCurrentCityLoadFailed(error: RestRequestException?) {
        if (PatchProxy.proxy(arrayOf<Any?>(error), this, changeQuickRedirect, false, 2491, arrayOf<Class<*>>(RestRequestException::class.java), Void.TYPE).isSupported) {
            return
        }
        // A failure to locate abroad only prompts on first launch.
        if (AppConfig.isFirstLaunch()) {
            val message = getString(R.string.dialog_location_choose_city_message_failed)
            showChooseCityDialog(R.string.dialog_location_failed_title, message, R.string.dialog_location_choose_city, R.string.dialog_location_default_city,
                mMyChooseCityListener, mMyDefaultCityListener)
        }

    }

    override fun onCurrentCityLoadFailed(error: RestRequestException?) {
        if (PatchProxy.proxy(arrayOf<Any?>(error), this, changeQuickRedirect, false, 2489, arrayOf<Class<*>>(RestRequestException::class.java), Void.TYPE).isSupported) {
            return
        }
        if (2500.toString() == AppConfig.getDefaultStartCityCode()) {
            /*
             *本地默认出发城市编码为2500时，才弹窗
             */
            val message = getString(R.string.dialog_location_choose_city_message_failed)
            showChooseCityDialog(R.string.dialog_location_failed_title, message, R.string.dialog_location_choose_city,
                R.string.dialog_location_default_city, mMyChooseCityListener, mMyDefaultCityListener)
        }
    }

    override fun onInitMainFragment() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2492, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // The controller is created only on the first call; later calls keep the existing
        // fragments.
        if (mIsFirstIn) {
            mIsFirstIn = false
            mController = MainTabController(this, R.id.fl_content, mSavedInstanceState)
        }
    }

    private var mNeededUpgradeDialog: Dialog? = null

    override fun onCheckUpgrade(upgradeDataInfo: UpgradeDataInfo?) {
        if (PatchProxy.proxy(arrayOf<Any?>(upgradeDataInfo), this, changeQuickRedirect, false, 2493, arrayOf<Class<*>>(UpgradeDataInfo::class.java), Void.TYPE).isSupported) {
            return
        }
        if (upgradeDataInfo != null) {
            // The reminder time is stored for any non-null info, even when no reason follows and
            // nothing is shown.
            SharedPreferenceUtil.setSharedPreferences("latest_remind_upgrade", System.currentTimeMillis(), this)
            if (upgradeDataInfo.upgradeReason == null) {
                return
            }
            try {
                mNeededUpgradeDialog = UpdateDialogUtil.createNeededUpgradeDialog(this, upgradeDataInfo)
                // A forced upgrade is shown only while the presenter reports the app on top and
                // the activity is not finishing; when the app is not on top, control falls through
                // to the isUpgradeNeeded check.
                if (upgradeDataInfo.isForceUpgrade) {
                    if (mPresenter?.isAppOnTop(this) == true) {
                        if (!isFinishing()) {
                            mNeededUpgradeDialog?.show()
                        }
                        return
                    }
                }
                // An optional upgrade is shown only when the app is on top, and then
                // latestVersionNumber is saved under latest_version; otherwise nothing is shown.
                if (upgradeDataInfo.isUpgradeNeeded) {
                    // 非强制升级需要在前台时候，才提示
                    if (mPresenter?.isAppOnTop(this) == true) {
                        mNeededUpgradeDialog?.show()
                        // 保存提示过的版本号
                        SharedPreferenceUtil.setSharedPreferences("latest_version", upgradeDataInfo.latestVersionNumber, this)
                        return
                    }
                }

            } catch (e: Exception) {
                // Errors from creating or showing the dialog go to the crash handler's log instead
                // of propagating.
                VeltezoCrashHandler.getInstance().sendExceptionLog(e)
            }

        }
    }

    override fun getScreenName(): String {
        return "\u9996\u9875"
    }

    override fun getLocatedCity() {

    }

    override fun getContentLayout(): Int {
        return R.layout.activity_main
    }

    /**
     * Created in onCreate, right after the EventBus registration.
     */
    private var mMainHandler: MainViewHandler? = null

    /**
     * Routes the three HANDLER_* codes to the activity methods; TNHandler supplies the target that
     * is passed to handle.
     */
    private class MainViewHandler(target: MainActivity) : TNHandler<MainActivity>(target) {

        override fun handle(target: MainActivity?, msg: Message?) {
            val os = arrayOf<Any?>(target, msg)
            if (PatchProxy.proxy(os, this, changeQuickRedirect, false, 2497, arrayOf<Class<*>>(MainActivity::class.java, Message::class.java), Void.TYPE).isSupported) {
                return
            }
            // A missing target or message ends handling.
            if (target == null || msg == null) {
                return
            }
            when (msg.what) {
                MainActivity.HANDLER_CHANGE_TAB -> target.changeFragmentTabForEvent()

                MainActivity.HANDLER_TAB_TIP -> target.showTabTip(1, "", true, false)

                MainActivity.HANDLER_MESSAGE_TAB_TIP -> {
                    // The badge value and the refresh flag come from the decoded info, and a null
                    // needRefreshTab counts as false.
                    if (msg.obj is MainTabTipInfo) {
                        val tabTipInfo = msg.obj as MainTabTipInfo
                        val badgeValue = tabTipInfo.badgeValue
                        val needRefreshTab = tabTipInfo.needRefreshTab
                        target.showTabTip(3, badgeValue, true, needRefreshTab ?: false)
                    } else {
                        // With no decoded info, tab 3 gets "-1", which showTabTip turns into count
                        // -1 when logged in.
                        target.showTabTip(3, "-1", true, false)
                    }

                }
            }
        }

    }

}
