/*
 * Shows a web page and can lay a React Native screen over it in the fl_rn container, such as a
 * share view built from a screen shot. initContentView sizes the status and navigation bar
 * placeholders, makes this activity the RN listener of the share presenter and web logic, and
 * registers with EventBus; onDestroy undoes the registration and clears pending handler messages.
 * onShowRNPage adds a fragment only while none is held, and onHideRNPage hides the container,
 * removes the fragment and clears the field so a later show can build a new one. Back presses
 * close the RN layer first, then step back in web history, then leave. A HideShareDialogEvent
 * reaches onHideRNPage as a message through mHandler.
 */
package com.veltezo.tweeker.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Message
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.react.ReactApplication
import com.facebook.react.ReactInstanceManager
import com.veltezo.app.AppConfigLib
import com.veltezo.app.Utils.BitmapUtil
import com.veltezo.app.Utils.DisplayUtil
import com.veltezo.app.Utils.SsoUtil
import com.veltezo.app.common.TNHandler
import com.veltezo.app.common.base.listener.WebViewRNListener
import com.veltezo.app.common.base.web.WebActivity
import com.veltezo.app.common.view.AttachDragView
import com.veltezo.app.model.event.HideShareDialogEvent
import com.veltezo.tweeker.R
import com.veltezo.tweeker.rn.TNReactNativeFragment

import de.greenrobot.event.EventBus

/**
 * <实现ReactNative的H5页面></br>
 */
class RNWebViewActivity : WebActivity(), WebViewRNListener {

    /**
     * Set by onShowRNPage and cleared by onHideRNPage; while it is non-null, further show requests
     * are ignored.
     */
    private var mRnFragment: TNReactNativeFragment? = null

    /**
     * Message code that RNWebViewHandler.handle matches to close the RN page.
     */
    private val HIDE_SHARE = 1
    private var mTransaction: FragmentTransaction? = null
    private var mHandler: RNWebViewHandler? = null

    private var mReactInstanceManager: ReactInstanceManager? = null

    override fun initContentView() {
        super.initContentView()
        initRnView()
        // Matched by the unregister in onDestroy; onEvent below is the receiving method.
        EventBus.getDefault().register(this)

    }

    override fun needScreenShot(): Boolean {
        // With no presenter the answer is false, so no screen shot is requested.
        return mH5SharePresenter?.needScreenShotPage(mUrl) ?: false
    }

    override fun screenShotTip(): String {
        return getString(R.string.create_screen_shot_post)
    }


    override fun onShot(imagePath: String) {
        super.onShot(imagePath)
        var tmp: Bitmap? = BitmapUtil.readBitmapFromAlbum(imagePath)
        // The second argument is the status bar height plus 48dp in pixels, e.g. 72 + 144 = 216 on
        // a 3x screen with a 72 px bar; the third is the navigation bar height.
        var realtmp: Bitmap? = BitmapUtil.makeBitmapForShare(tmp, (DisplayUtil.getStatusBarHeight(this) + DisplayUtil.dp2px(48f)).toInt(), DisplayUtil.getNavigationBarHeight(this))
        var mImageNativePath: String? = BitmapUtil.saveImageToCatch(this, realtmp)
        var params = Bundle()
        params.putString("imagePath", mImageNativePath)
        params.putString("urlString", mUrl)
        // When no bitmap could be made, width and height go to the RN page as 0.
        params.putInt("imageWidth", realtmp?.width ?: 0)
        params.putInt("imageHeight", realtmp?.height ?: 0)
        // Opens the share screen in the RN container; this does nothing if an RN page is already
        // held.
        onShowRNPage("screenShotShareView", "tekrnhome", params)
    }

    /**
     * 设置页面状态栏及RN容器宽高
     */
    private fun initRnView() {
        val statusView = findViewById<View>(R.id.view_status)
        if (null != statusView) {
            // The top placeholder takes the configured status bar height, converted from dp to
            // pixels.
            var params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dp2pxInt(AppConfigLib.getStatusBarHeight()))
            statusView.setLayoutParams(params)
        }

        // The bottom placeholder is pinned to the parent's bottom with the navigation bar's
        // height.
        var bottomTmep: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.getNavigationBarHeight(this))
        bottomTmep.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        val bottomStatusView = findViewById<View>(R.id.view_bottom_status)
        if (null != bottomStatusView) {
            bottomStatusView.setLayoutParams(bottomTmep)
        }
        mHandler = RNWebViewHandler(this)
        // The cast throws if the application does not implement ReactApplication.
        mReactInstanceManager = (application as ReactApplication).reactNativeHost.reactInstanceManager
        mH5SharePresenter?.addWebViewRNListener(this)
        mH5SharePresenter?.setmH5ExtraData(mExtraData)

        // 设置分享和返佣信息
        mH5SharePresenter?.setmCommissionView(findViewById(R.id.rl_commission) as RelativeLayout?, findViewById(R.id.tv_commission) as TextView?)
        mH5SharePresenter?.setmOrderShareView(findViewById(R.id.ll_order_and_share) as AttachDragView?, findViewById(R.id.rl_share) as RelativeLayout?, findViewById(R.id.rl_order) as RelativeLayout?)


        // The web logic also sends its RN page requests to onShowRNPage here.
        mH5Logic?.addWebViewRNListener(this)

    }

    companion object {
        /**
         * 跳转到H5网页
         * @param activity Activity
         * @param url 打开的网页
         * @param title 打开的网页标题
         */
        fun startActivity(activity: Activity?, url: String?, title: String?) {
            // A null activity makes the call a no-op.
            if (null == activity) return
            val intent = Intent(activity, RNWebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            activity.startActivity(intent)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        if (mHandler != null) {
            // Drops any queued HIDE_SHARE message so it is not handled after the activity is gone.
            mHandler?.removeCallbacksAndMessages(null)
        }
        mH5SharePresenter?.onDestroy()
        super.onDestroy()
    }


    override fun onBackPressed() {
        // A visible RN layer takes the back press and closes, before web history is used.
        if (findViewById<View>(R.id.fl_rn)?.visibility == View.VISIBLE) {//如果RN可见屏蔽返回事件
            onHideRNPage()
        } else if (mBaseWebView != null && mBaseWebView?.canGoBack()!!) {
            // Cookies are injected before goBack, so they are in place when the previous page
            // loads.
            SsoUtil.injectCookieToWebView(mActivity)
            mBaseWebView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onShowRNPage(componentName: String?, componentModule: String?, params: Bundle?) {
        // Only one fragment at a time; a request while one is held does not update its component
        // or params.
        if (mRnFragment == null) {
            findViewById<View>(R.id.fl_rn)?.setVisibility(View.VISIBLE)
            var fragmentManager = mActivity?.supportFragmentManager
            mTransaction = fragmentManager?.beginTransaction()
            mRnFragment = TNReactNativeFragment()
            mRnFragment?.setComponentName(componentName)
            mRnFragment?.setComponentModule(componentModule)
            mRnFragment?.setComponentParams(params)
            if (mRnFragment != null) {
                mTransaction?.add(R.id.fl_rn, mRnFragment!!, "")
                // Allowing state loss lets the commit run after the activity state is saved, at
                // the cost of the change not being restored.
                mTransaction?.commitAllowingStateLoss()
                mTransaction?.show(mRnFragment!!)
            }
        }
    }

    private fun onHideRNPage() {
        findViewById<View>(R.id.fl_rn)?.setVisibility(View.GONE)
        if (mRnFragment != null) {
            // The add's transaction is already committed, so the removal needs a transaction of its own.
            supportFragmentManager.beginTransaction().remove(mRnFragment!!).commitAllowingStateLoss()
        }
        // Cleared even when no fragment was held, so the next onShowRNPage always builds a fresh
        // fragment.
        mRnFragment = null
        mTransaction = null

    }

    override fun getContentLayout(): Int {
        return R.layout.activity_rn_web
    }

    /**
     * Called by EventBus for each posted HideShareDialogEvent; hiding is passed through mHandler
     * as a message.
     */
    fun onEvent(event: HideShareDialogEvent?) {
        if (null != event) {
            var message: Message = Message()
            message.what = HIDE_SHARE
            mHandler?.sendMessage(message)
        }
    }

    private class RNWebViewHandler(target: RNWebViewActivity) : TNHandler<RNWebViewActivity>(target) {
        override fun handle(target: RNWebViewActivity?, msg: Message?) {
            // A missing target or message is ignored.
            if (target == null || msg == null) {
                return
            }
            if (msg.what == target.HIDE_SHARE) {
                target.onHideRNPage()
            }
        }

    }

}
