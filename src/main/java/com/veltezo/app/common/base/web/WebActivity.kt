/*
 * Hosts an H5 page inside a pull-to-refresh web view and leaves most page handling to WebLogic.
 * getIntentData reads the intent extras into the URL, title, extra data and flags. initContentView
 * then builds the share presenter and WebLogic from the layout views, configures WebLogic and
 * loads the URL. Chrome client callbacks come back here for title and progress updates. When title
 * override is on, a JavaScript bridge named handler lets the page push a header title back, and
 * onDestroy releases WebLogic and the web view.
 */
package com.veltezo.app.common.base.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.ProgressBar
import com.handmark.pulltorefresh.library.PullToRefreshWebView
import com.veltezo.app.Utils.LogUtil
import com.veltezo.app.Utils.NumberUtil
import com.veltezo.app.common.base.BaseActivity
import com.veltezo.app.common.nativetopbar.NativeTopBar
import com.veltezo.app.common.webview.H5Identifier
import com.veltezo.app.common.webview.VeltezoWebView
import com.veltezo.app.common.webview.h5.H5TransTopBar
import com.veltezo.app.common.webview.listener.ChromeClientListener
import com.veltezo.tweeker.library.R
import org.json.JSONObject

abstract class WebActivity : BaseActivity(), H5Identifier, ChromeClientListener {

    /**
     * Holds -1 when the H5_CACHE_MODE extra is absent, and is passed unchanged to
     * WebLogic.setCacheMode.
     */
    var mCacheMode: Int = 0
    /**
     * Empty means no title came from the intent, so updateTitle lets the page's own title replace
     * the header and share title.
     */
    var mTitle: String = ""

    var mUrl: String = ""
    var mExtraData: Map<String, String>? = null
    var mBaseWebView: PullToRefreshWebView.InternalWebViewSDK9? = null
    var mH5Logic: WebLogic? = null
    var mH5SharePresenter: H5SharePresenter? = null

    private var mNeedWrapSSO: Boolean = false
    private var mNeedOverrideTitle: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {

        statusBarInit()
        statusBarColor(this, true)
        super.onCreate(savedInstanceState)
        AndroidBug5497Workaround.assistActivity(this)
    }

    /**
     * 设置布局
     */
    override fun getContentLayout(): Int {
        return R.layout.activity_web
    }

    override fun getScreenName(): String {
        var screenName = ""
        if (intent != null) {
            screenName = intent.getStringExtra("h5_ta_url") ?: ""
        }
        return screenName
    }

    /**
     * Reads the basic extras before the flags. An empty URL finishes the activity, and
     * initContentView also returns early on an empty URL, so no WebLogic is built.
     */
    override fun getIntentData() {
        super.getIntentData()
        loadBasicIntent()

        loadIntent()

        // 还是空就直接关闭吧
        if (TextUtils.isEmpty(mUrl)) {
            finish()
        }

        LogUtil.d(WebActivity::class.java.simpleName, "H5 load url: {}", mUrl)
    }

    /**
     * loadIntent reads through the activity's intent property, not the new parameter, and only
     * refreshes the cache mode and two flags. The URL and title stay as they are.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        loadIntent()
    }

    private fun loadBasicIntent() {
        // The flag arrives as a string and is parsed by NumberUtil. In this branch only URLString
        // is read, so the title and extra data keep their earlier values.
        if (NumberUtil.getBoolean(intent.getStringExtra("INTENT_IS_FROM_OPEN_URL"), false)) {
            mUrl = intent.getStringExtra("URLString") ?: ""
        } else {
            mTitle = intent.getStringExtra("title") ?: ""
            mUrl = intent.getStringExtra("url") ?: ""
            var extraData = intent.getSerializableExtra("h5_extra_data")
            mExtraData = if (extraData is Map<*, *>) {
                extraData as Map<String, String>?
            } else {
                null
            }
        }
    }

    private fun loadIntent() {

        mCacheMode = intent.getIntExtra("H5_CACHE_MODE", -1)

        // Defaults to true when the extra is missing, unlike the title override flag, which
        // defaults to false.
        mNeedWrapSSO = intent.getBooleanExtra("IS_NEED_URL_WRAP_SSO", true)
        mNeedOverrideTitle = NumberUtil.getBoolean(intent.getStringExtra("IS_NEED_OVERRIDE_URL_TITLE"), false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initContentView() {

        super.initContentView()
        if (TextUtils.isEmpty(mUrl)) {
            return
        }
        setBlockFling(true)

        // If the layout's VeltezoWebView failed to initialise, the activity closes before any
        // WebLogic exists, leaving mBaseWebView and mH5Logic null.
        if (null != findViewById<View>(R.id.pull_refresh_webview) && !(findViewById<View>(R.id.pull_refresh_webview) as VeltezoWebView).isWebViewInitOK()) {
            finishActivityOnCreate()
            return
        }

        // The shown code declares mH5Logic and mBaseWebView only when the URL is non-empty and the
        // web view initialised.
        mBaseWebView = findViewById<VeltezoWebView>(R.id.pull_refresh_webview)?.refreshableView as PullToRefreshWebView.InternalWebViewSDK9
        mH5SharePresenter = H5SharePresenter(this, mUrl)
        //初始化webview
        mH5Logic = WebLogic(this, findViewById<VeltezoWebView>(R.id.pull_refresh_webview), findViewById<ProgressBar>(R.id.pb_loading), mTitle, mUrl, findViewById<View>(R.id.layout_header) as ViewGroup, mH5SharePresenter)
        if (null != mH5Logic) {
            mH5Logic!!.setTopBar(findViewById<View>(R.id.layout_trans_header) as H5TransTopBar, findViewById<View>(R.id.layout_common_header) as NativeTopBar)
        }
        if (null != mH5Logic) {
            mH5Logic!!.setChromeClientListener(this)
        }
        if (null != mH5Logic) {
            mH5Logic!!.setCacheMode(mCacheMode)
        }
        if (null != mH5Logic) {
            mH5Logic!!.init()//初始化H5WebView
        }
        if (null != mH5Logic) {
            mH5Logic!!.updateTopBarStyle(mUrl)
        }
        if (null != mH5Logic) {
            mH5Logic!!.loadUrl()//加载url
        }
        // The JavaScript bridge is registered only for title override, and it must exist before
        // updateTitle injects the call to window.handler.
        if (mNeedOverrideTitle) {
            //设置JS支持
            mBaseWebView?.settings?.javaScriptEnabled = true
            mBaseWebView?.addJavascriptInterface(MyHandler(), "handler")
        }
    }

    override fun updateTitle(webView: WebView, title: String) {
        // The native header and share title change only when the page reports a non-empty title
        // and the intent gave none. If the intent title is "Help", a page title "FAQ" is ignored
        // here.
        if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(mTitle)) {
            if (null != mH5Logic) {
                mH5Logic!!.updateTitle(title)
            }
            mH5SharePresenter?.setShareTitle(title)
        }
        if (mNeedOverrideTitle) {
            // 标题作为JS字符串字面量传入，需转义
            webView.loadUrl("javascript:window.handler.updateHeaderTitle(document.getElementById('" + APP_WEB_PAGE_TITLE + "').value, " + JSONObject.quote(title) + ");")
        }
    }

    override fun onProgressChanged(newProgress: Int) {
        // A value of 100 or more hides the bar, and 40 shows it at 40.
        findViewById<ProgressBar>(R.id.pb_loading)?.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE

        findViewById<ProgressBar>(R.id.pb_loading)?.progress = newProgress
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mH5Logic?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * WebLogic is destroyed before the web view, the reference is cleared, and super runs last.
     */
    override fun onDestroy() {
        if (null != mH5Logic) {
            mH5Logic!!.destroy()
        }
        mBaseWebView?.destroy()
        mBaseWebView = null
        super.onDestroy()
    }

    companion object {

        private val APP_WEB_PAGE_TITLE = "appTitle"


        /**
         * 启动WebActivity
         * @param activity 发起跳转的Activity
         * @param url      H5页面的地址
         * @param title    H5页面的标题
         */

        fun startActivity(activity: Activity?, url: String?, title: String?) {
            activity?. run {
                // The target is resolved by class name, not WebActivity, and Class.forName throws
                // ClassNotFoundException if that class is absent.
                val intent = Intent(this, Class.forName("com.veltezo.tweeker.activity.RNWebViewActivity"))
                intent.putExtra("url", url)
                intent.putExtra("title", title)
                startActivity(intent)
            }
        }
    }

    inner class MyHandler {
        @JavascriptInterface
        fun updateHeaderTitle(title: String, defaultTitle: String) {
            // JavascriptInterface methods run on a WebView background thread, so the header update
            // is posted to the UI thread. An empty appTitle value falls back to the page's web
            // title.
            runOnUiThread(Runnable {
                if (TextUtils.isEmpty(title)) {
                    if (null != mH5Logic) {
                        mH5Logic!!.updateJSTitle(defaultTitle)
                    }
                } else {
                    if (null != mH5Logic) {
                        mH5Logic!!.updateJSTitle(title)
                    }
                }
            })
        }
    }
}
