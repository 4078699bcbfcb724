/*
 * Runs the launch screen, which opens MainActivity only after the user has accepted the privacy
 * terms and a permission callback has arrived. initData posts initLaunchView and initSplashView to
 * mHandlerLaunch. initLaunchView either shows the consent dialog or calls goIntoApp straight away,
 * and goIntoApp requests permissions through PermissionMediator. The permission listener sets
 * mHasPermissionGranted and schedules mStartHomePage; the skip button can call tryStartHome
 * sooner, but it returns early until both flags are true. Separately, initSplashView shows a
 * cached splash image when the current time falls between the item's start and end times.
 */
package com.veltezo.tweeker.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import cn.jpush.android.api.JPushInterface

import com.veltezo.app.AppConfigLib
import com.veltezo.app.Utils.FileUtil
import com.veltezo.app.Utils.JsonUtil
import com.veltezo.app.Utils.LogUtil
import com.veltezo.app.Utils.PermissionMediator
import com.veltezo.app.Utils.SharedPreferenceUtil
import com.veltezo.app.Utils.TimeUtilLib
import com.veltezo.app.common.base.BaseActivity
import com.veltezo.app.common.view.VeltezoImageView
import com.veltezo.tweeker.R
import com.veltezo.tweeker.TweekerApplication
import com.veltezo.tweeker.util.AppUtil
import com.veltezo.tweeker.common.AppConfig
import com.veltezo.tweeker.common.AppInit
import com.veltezo.tweeker.model.SplashData
import com.veltezo.app.Utils.RouterUtil

class LaunchActivity : com.veltezo.app.common.base.BaseActivity() {
    private var mImageView: VeltezoImageView? = null
    /**
     * Only the permission listener sets this to true, and tryStartHome requires it together with
     * mIsAgreePrivacy.
     */
    internal var mHasPermissionGranted: Boolean = false
    internal var mIsAgreePrivacy: Boolean = false // 是否同意用户隐私
    private val LOG_TAG = LaunchActivity::class.java!!.getSimpleName()
    /**
     * Preference key that stores whether the user has accepted the privacy terms.
     */
    internal val VELTEZO_PRIVACY = "tuniuprivacy"

    /**
     * Created with the activity on the main thread, so every post runs on the main looper; it
     * carries both the init work from initData and the delayed start of home.
     */
    internal val mHandlerLaunch = Handler()

    /**
     * Kept as a single instance so that removeCallbacks in tryStartHome and onDestroy can cancel
     * exactly the task that was posted.
     */
    internal val mStartHomePage = Runnable { tryStartHome() }

    /**
     * Neither overload looks at its grant results, so any permission answer, whether granted or
     * denied, marks permissions as handled and starts the countdown to home.
     */
    private val mPermissionListener = object : PermissionMediator.DefaultPermissionRequest() {
        override fun onPermissionRequest(granted: Boolean, permission: String) {
            onPermissionRequest()
        }

        override fun onPermissionRequest(isAllGranted: Boolean, permissions: Array<out String>?, grantResults: IntArray?) {
            onPermissionRequest()
        }

        private fun onPermissionRequest() {
            mHasPermissionGranted = true
            initAfterPermission()
            // Home opens 3000 ms after the permission result unless the skip button gets there
            // first; tryStartHome() removes this pending task when it opens home.
            mHandlerLaunch.postDelayed(mStartHomePage, 3000)
        }
    }

    /**
     * A MAIN plus LAUNCHER intent that arrives while this activity is not the task root ends it at
     * once, so a launcher tap brings back the running task rather than a second launch screen;
     * when the config check returns true, this check is skipped.
     */
    override fun getIntentData() {
        super.getIntentData()

        //没有开启修复功能 || 当前是根Activity || Intent为null || 检查跳转主Activity必要的特征
        if (AppConfigLib.getLaunchCodeHotFixHide() || isTaskRoot || intent == null) return
        val intent = intent
        val action = intent.action
        if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN == action) {
            finish()
            return
        }
    }


    override fun initContentView() {
        super.initContentView()
        statusBarInit()
        mImageView = findViewById<View>(R.id.image) as VeltezoImageView
        // Cast as nullable because the layout may not contain the skip button, and the listener is
        // attached only when it exists.
        val videoSkip = findViewById<View>(R.id.video_skip) as ImageView?

        if (videoSkip != null) {
            videoSkip.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    tryStartHome()
                }
            })
        }
        // Posted rather than called directly, so JPush setup runs after the current main-thread
        // message instead of during content view setup.
        Handler().post { initPush(AppConfigLib.isDEBUG()) }
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_launch
    }

    override fun getScreenName(): String {
        return "Splash页"
    }

    override fun initData() {
        super.initData()
        // Posted so that consent and splash setup run after the current lifecycle callback
        // returns, once the content view exists.
        mHandlerLaunch.post(Runnable {
            initLaunchView()
            initSplashView()
        })
    }

    internal fun initPush(isDebug: Boolean) {
        JPushInterface.setDebugMode(isDebug)
        JPushInterface.init(TweekerApplication.getInstance())
    }

    /**
     * 初始隐私话访问政策
     */
    internal fun initLaunchView() {
        // Defaults to false, so on the first run, or after the preference is cleared, the consent
        // dialog is shown.
        mIsAgreePrivacy = SharedPreferenceUtil.getSharedPreferences(VELTEZO_PRIVACY, this, false)
        if (!mIsAgreePrivacy) {
            val activity = this@LaunchActivity
            val rlPrivacy = activity.findViewById<View>(R.id.rl_privacy)!!
            rlPrivacy.visibility = View.VISIBLE
            val rlPrivacyContent = activity.findViewById<View>(R.id.rl_privacy_content) as LinearLayout
            val layoutParams = rlPrivacyContent.layoutParams as RelativeLayout.LayoutParams
            // Scales the 327-of-375 design width to the screen width; for example, a 1080 px wide
            // screen gives 1080 / 375 * 327 = 941.76, which truncates to 941 px.
            layoutParams.width = (AppConfig.getScreenWidth() / 375.0 * 327).toInt()
            rlPrivacyContent.layoutParams = layoutParams

            val textContent = activity.findViewById<View>(R.id.sv_text) as ScrollView
            val textParams = textContent.layoutParams
            // Integer division gives the scroll area half the screen height; for example, a 1920
            // px tall screen gives 960 px.
            textParams.height = AppConfig.getScreenHeight() / 2
            textContent.layoutParams = textParams

            val tvPrivacy = activity.findViewById<View>(R.id.tv_privacy) as TextView
            val styledText = activity.getString(R.string.veltezo_privacy_third)
            val spannable = SpannableString(styledText)

            val hostActivity: Activity = this@LaunchActivity

            val privacyPrivacy = hostActivity.getResources().getString(R.string.privacy_protocal)
            val privacySpan1 = PrivacySpan(hostActivity, "https://passport.example/register/appprivacy", privacyPrivacy)
            // Offsets 4..10 and 11..17 are fixed positions in veltezo_privacy_third; if that text
            // changes in length or wording the links cover the wrong characters, and setSpan
            // throws when an end passes the string length.
            spannable.setSpan(privacySpan1, 4, 10, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

            val privacyUser = hostActivity.getResources().getString(R.string.user_protocal)
            val privacySpan2 = PrivacySpan(hostActivity, "https://passport.example/register/appuseragreement", privacyUser)
            spannable.setSpan(privacySpan2, 11, 17, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

            tvPrivacy.text = spannable
            // Without LinkMovementMethod the TextView does not send taps to the ClickableSpans, so
            // neither link would open.
            tvPrivacy.movementMethod = LinkMovementMethod.getInstance()

            val tvDisagree = activity.findViewById<View>(R.id.tv_disagree) as TextView
            val tvAgree = activity.findViewById<View>(R.id.tv_agree) as TextView
            tvAgree.setOnClickListener(object : View.OnClickListener {
                public override fun onClick(view: View) {
                    // Hiding the dialog, setting the field, saving the preference and then calling
                    // goIntoApp must all happen; the field lets tryStartHome pass, and the saved
                    // value skips the dialog on later launches.
                    val rl = activity.findViewById<View>(R.id.rl_privacy)!!
                    rl.visibility = View.GONE
                    activity.mIsAgreePrivacy = true
                    SharedPreferenceUtil.setSharedPreferences(VELTEZO_PRIVACY, true, this@LaunchActivity)
                    goIntoApp()
                }
            })

            tvDisagree.setOnClickListener(object : View.OnClickListener {
                public override fun onClick(view: View) {
                    // Refusing ends the activity without requesting permissions, so home is never
                    // reached.
                    activity.finish()
                    //兜底操作
                    android.os.Process.killProcess(android.os.Process.myPid())
                }
            })
        } else {
            goIntoApp()
        }
    }

    /**
     * Draws link text in the green resource colour on top of the default link styling from super,
     * and opens the given URL with its title in RNWebViewActivity.
     */
    private class PrivacySpan internal constructor(private val mContext: Activity, private val mUrl: String, private val mTitle: String) : ClickableSpan() {

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = ContextCompat.getColor(mContext, R.color.green_32c45d)
        }

        override fun onClick(widget: View) {
            RNWebViewActivity.startActivity(mContext, mUrl, mTitle)
        }
    }

    /**
     * Splash
     */
    internal fun initSplashView() {
        var splash: SplashData.SplashItem? = null
        // A missing cache entry or JSON that fails to parse (the failure is logged) leaves splash
        // null, and the method then returns without showing anything.
        val stringCache = FileUtil.getStringCache("SPLASH", "SPLASH", this)
        if (stringCache != null) {
            try {
                splash = JsonUtil.decode(stringCache.file_content, SplashData.SplashItem::class.java) as SplashData.SplashItem?
            } catch (e: RuntimeException) {
                LogUtil.w(LOG_TAG, "Something wrong when parse cached data.", e)
            }
        }
        val splashItem = splash ?: return

        val splashShowed = SharedPreferenceUtil.getSharedPreferenceIntList("splash_showed_id", this)
        // The id is recorded as shown before any validity check, so expired or incomplete items
        // are recorded as well; a null id throws here, and a null list is written back as null.
        splashShowed?.add(splashItem.id!!)

        SharedPreferenceUtil.setSharedPreferenceIntList("splash_showed_id", splashShowed, this)
        val nowTime = TimeUtilLib.getCurrentTime(DATE_FORMAT)
        // All four attributes are required: a null attr, or an empty end time, picture URL or
        // start time, ends the method without changing the image.
        if (splashItem.attr == null) {
            return
        }
        if (TextUtils.isEmpty(splashItem.attr!!.endTime)) {
            return
        }
        if (TextUtils.isEmpty(splashItem.attr!!.picUrl)) {
            return
        }
        if (TextUtils.isEmpty(splashItem.attr!!.startTime)) {
            return
        }
        // The image is set only when compareDate with the start time returns a positive value and
        // compareDate with the end time returns a negative value; both comparisons use
        // DATE_FORMAT.
        if (!(TimeUtilLib.compareDate(DATE_FORMAT, nowTime, splashItem.attr!!.startTime) > 0)) {
            return
        }
        if (TimeUtilLib.compareDate(DATE_FORMAT, nowTime, splashItem.attr!!.endTime) < 0) {
            if (mImageView != null) {
                mImageView!!.setImageURI(splashItem.attr!!.picUrl)
            }

            if (mImageView != null) {
                // Tapping the image routes to openUrl only when it is non-empty; otherwise the tap
                // does nothing.
                mImageView!!.setOnClickListener {
                    if (!TextUtils.isEmpty(splashItem.attr!!.openUrl)) {
                        RouterUtil.resolve(mActivity, splashItem.attr!!.openUrl)
                    }
                }
            }
        }
    }

    /**
     * 请求所需权限，回调后在3s以后尝试跳转到首页
     */
    internal fun goIntoApp() {
        // Five runtime permissions (phone state, storage read and write, fine and coarse location)
        // are requested together in one call.
        val permissions = arrayOf<String>(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        PermissionMediator.checkPermission(this, permissions, mPermissionListener)
        // The shortcut step runs right after the permission request, whatever the result, and only
        // when firstLaunchToAbout reports a first launch.
        if (firstLaunchToAbout()) {
            createShortCutForApp()
        }
    }

    internal fun initAfterPermission() {
        AppUtil.init()
    }

    internal fun tryStartHome() {
        // Both the skip button and the delayed task pass through this guard, so nothing happens
        // before consent and a permission callback.
        if (!mHasPermissionGranted || !mIsAgreePrivacy) {
            return
        }
        // Removing the pending task stops the delayed runnable from opening a second MainActivity
        // after the skip button has already opened one.
        mHandlerLaunch.removeCallbacks(mStartHomePage)

        val intent = Intent(this@LaunchActivity, MainActivity::class.java)
        // The notice_extra string from the launching intent is forwarded to MainActivity, and a
        // missing value becomes an empty string.
        val extraString = if (getIntent() == null) "" else getIntent().getStringExtra("notice_extra")
        intent.putExtra("notice_extra", extraString ?: "")
        startActivity(intent)
        AppInit.setAppInit(true)
        finish()
    }

    override fun onDestroy() {
        // Removing the pending task here stops a queued start of home from running after the
        // activity is destroyed.
        mHandlerLaunch.removeCallbacks(mStartHomePage)
        super.onDestroy()
    }

    /**
     * Reads the flag with a default of true and passes it to AppConfig, then stores false, so it
     * returns true only the first time it runs for this preference store.
     */
    private fun firstLaunchToAbout(): Boolean {
        var isFirst = SharedPreferenceUtil.getSharedPreferences("is_first_launch", this, true)
        AppConfig.setIsFirstLaunch(isFirst!!)
        if (isFirst!!) {
            SharedPreferenceUtil.setSharedPreferences("is_first_launch", false, this)
            isFirst = true
        }
        return isFirst
    }

    private fun createShortCutForApp() {
        // Sent as a broadcast to launchers that handle INSTALL_SHORTCUT; "duplicate" set to false
        // asks the launcher not to add a second icon.
        val shortcut = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name))
        shortcut.putExtra("duplicate", false)
        val shortcutIntent = Intent(Intent.ACTION_MAIN)
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        // The shortcut's intent is MAIN plus LAUNCHER for this activity, so getIntentData handles
        // a tap on it the same way as a tap on the launcher icon.
        shortcutIntent.setClass(this, LaunchActivity::class.java)

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent)
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, R.mipmap.ic_launcher))
        sendBroadcast(shortcut)

    }

    companion object {
        /**
         * Shared format for reading the current time and for both date comparisons in
         * initSplashView; the cached start and end times must use the same pattern.
         */
        private val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"
    }
}
