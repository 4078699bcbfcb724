/*
 * Drives one H5 page shown in a pull-to-refresh web view. It wires the web view client, chrome
 * client, JavaScript interfaces, settings and download handling, then loads the page URL after
 * fixing its partner query parameter and making sure a passport token cookie is in place. Page
 * lifecycle callbacks come back through the listener interfaces it implements and update
 * pull-to-refresh state, the share and bridge presenters and the activity's intent. A background
 * handler thread gathers per-page timing data, and an event-bus subscription reloads after login,
 * closes after the login screen closes and forwards share results. Callers set the chrome listener
 * and cache mode before init, then call loadUrl, and end with destroy or releaseKeepingWebView.
 */
package com.veltezo.app.common.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.PassportTokenStore;
import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.Utils.JsonUtil;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.Utils.NetworkUtil;
import com.veltezo.app.Utils.NumberUtil;
import com.veltezo.app.Utils.SsoUtil;
import com.veltezo.app.common.TNHandler;
import com.veltezo.app.common.base.IProgressDialog;
import com.veltezo.app.common.base.web.WebLogic;
import com.veltezo.app.common.webview.h5.TopBarController;
import com.veltezo.app.common.webview.listener.ChromeClientListener;
import com.veltezo.app.common.webview.listener.IH5ActionListener;
import com.veltezo.app.common.webview.listener.WebViewClientListener;
import com.veltezo.app.common.webview.model.WindowInfo;
import com.veltezo.app.common.webview.presenter.H5ChooseFilePresenter;
import com.veltezo.app.common.webview.presenter.IH5ChooseFilePresenter;
import com.veltezo.app.common.webview.presenter.IH5ProtocolActionPresenter;
import com.veltezo.app.common.webview.presenter.IH5SharePresenter;
import com.veltezo.app.common.webview.presenter.IH5TopBarPresenter;
import com.veltezo.app.jsbridge.DefaultHandler;
import com.veltezo.app.jsbridge.JsCallback;
import com.veltezo.app.model.PassportTokenData;
import com.veltezo.app.model.SessionInputInfo;
import com.veltezo.app.model.event.LoginActivityCloseEvent;
import com.veltezo.app.model.event.LoginEvent;
import com.veltezo.app.model.event.ShareOKEvent;
import com.veltezo.app.processor.PassportTokenLoader;
import com.veltezo.appcatch.AppInfoOperateProvider;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * H5 Base logic controller
 */
public class BaseH5Logic implements IH5ActionListener, WebViewClientListener, PassportTokenLoader.TokenLoadedListener{

    public static final String H5_GROUP_ROUTE_MULTI_PICTURE = "/multipicture";
    /**
     * Downloads whose URL starts at this origin, or at the static server origin, get the session
     * id appended as a uid query parameter.
     */
    protected static final String HTTP_TN_DYNAMIC_DOMAIN = "http://dynamic.m.app.example";

    public static final String APP_TOPBAR_STYLE = "app_topbar_style";
    /**
     * updateTopBarStyleByJs appends a numeric style to this prefix before passing it to
     * updateTopBarStyle.
     */
    protected static final String APP_TOPBAR_STYLE_JS = "http://m.app.example?app_topbar_style=";

    /**
     * Name under which the multi-picture object is exposed to page script; the script run on page
     * finish checks window.multiPicture under this name.
     */
    private static final String MULTI_PICTURE = "multiPicture";
    protected VeltezoWebView mVeltezoWebView;
    protected BridgeWebViewClient mWebViewClient;
    protected PullToRefreshWebView.InternalWebViewSDK9 mBaseWebView;
    private ChromeClientListener mChromeClientListener;
    private static final String SHARE_ADVERTISE = "tn_app_share_advertise";
    private static final String H5_MAGIC_SCROLL = "magic_scroll";
    /**
     * When false, a pull gesture only ends the refresh animation instead of reloading.
     * onMagicLoaded clears it, while pullToRefreshStatus and page finish set it back to true.
     */
    boolean mCanReloadAfterRefresh = true;
    /**
     * Also used as the loader id in checkPassportToken, so a repeated token check restarts the
     * same loader.
     */
    private static final int RELOAD_MESSAGE = 1001;

    protected FragmentActivity mActivity;
    protected IH5Action mIH5Action;
    protected String mUrl;
    protected int mCacheMode;
    protected IH5TopBarPresenter mTopBarPresenter;
    protected boolean mIsBackHomePage = false;

    private IH5SharePresenter mSharePresenter;
    private IH5ProtocolActionPresenter mH5ProtocolActionPresenter;
    private H5BridgeHandler mH5BridgeHandlerManager;
    private H5ProtocolManager mH5ProtocolManager;
    protected IH5ChooseFilePresenter mChooseFilePresenter;
    static final String LOG_TAG = VeltezoWebView.class.getSimpleName();

    /**
     * Runs on its own background thread. Page-start resets and elapse reports both post to it, so
     * their writes to the cache model run in order on one thread.
     */
    private final Handler mH5ElapseTime;

    /**
     * Shared between the elapse thread's runnables; replaced only by field initialisation.
     */
    volatile UrlHitHybridCacheModel mUrlHitHybridCacheModel = new UrlHitHybridCacheModel();

    /**
     * Caps automatic reloads on one specific script error at three for the life of this instance;
     * nothing here resets it.
     */
    private int mReloadCount = 0;
    /**
     * Set when the page first becomes visible or finishes loading, and never set back to false
     * here. The login-close event uses it to decide whether to leave the page.
     */
    private boolean mPageCommitVisible;
    // 是否允许下拉刷新
    private volatile boolean mIsAllowPullRefresh = false;

    /**
     * Login events post reload messages through this handler. releaseKeepingWebView clears any
     * that are still pending.
     */
    private H5Handler mH5Handler = new H5Handler(this);

    /**
     * The web view's refreshable view must be an InternalWebViewSDK9, or the cast below throws.
     * The protocol presenter gets the share presenter and this instance before the protocol
     * manager is built from it.
     */
    public BaseH5Logic(FragmentActivity activity,
                       VeltezoWebView webView,
                       String url,
                       IH5Action h5Action,
                       IH5ProtocolActionPresenter h5ProtocolActionPresenter,
                       IH5SharePresenter h5SharePresenter){
        mActivity = activity;
        mVeltezoWebView = webView;
        mBaseWebView = (PullToRefreshWebView.InternalWebViewSDK9)mVeltezoWebView.getRefreshableView();
        mUrl = url;
        mIH5Action = h5Action;
        mH5ProtocolActionPresenter = h5ProtocolActionPresenter;
        mSharePresenter = h5SharePresenter;
        mH5ProtocolActionPresenter.setH5SharePresenter(mSharePresenter);
        mH5ProtocolActionPresenter.setH5ActionListener(this);
        mH5ProtocolManager = new H5ProtocolManager(mActivity, mH5ProtocolActionPresenter, mIH5Action);
        mChooseFilePresenter = new H5ChooseFilePresenter(mActivity);

        // Each instance starts its own thread here; only destroy or releaseKeepingWebView quit its
        // looper.
        HandlerThread elapseThread = new HandlerThread("h5-elapse", Process.THREAD_PRIORITY_BACKGROUND);
        elapseThread.start();
        mH5ElapseTime = new Handler(elapseThread.getLooper());
    }

    /**
     * Reacts only to RELOAD_MESSAGE by calling loginReload, and ignores null messages, a missing
     * target and any other what value.
     */
    private static class H5Handler extends TNHandler<BaseH5Logic> {

        public H5Handler(BaseH5Logic base) {
            super(base);
        }

        @Override
        public void handle(BaseH5Logic base, Message msg) {
            if (msg != null && base != null && msg.what == RELOAD_MESSAGE) {
                base.loginReload();
            }
        }
    }

    public void setChromeClientListener(ChromeClientListener clientListener) {
        mChromeClientListener = clientListener;
    }

    public void setCacheMode(int cacheMode) {
        mCacheMode = cacheMode;
    }

    public TopBarController getTopBarController() {
        // Returns null while no top-bar presenter has been set.
        return mTopBarPresenter == null ? null : mTopBarPresenter.getTopBarController();
    }

    public void init() {

        // Registers before the web view is set up so that login and share events arriving during
        // setup still reach this instance.
        EventBus.getDefault().register(this);

        initWebView();

        // Built after initWebView so it wraps the fully configured web view; it exposes native
        // functions to the page script and reports back through this listener.
        mH5BridgeHandlerManager = new H5BridgeHandler(mActivity, mBaseWebView, mIH5Action);
        mH5BridgeHandlerManager.setSharePresenter(mSharePresenter);
        mH5BridgeHandlerManager.setH5ActionListener(this);
        mH5BridgeHandlerManager.addNativeFunctionForJs();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        // The client gets the protocol manager and this listener even when there is no web view,
        // so the protocol manager still has a client.
        mWebViewClient = new BridgeWebViewClient();
        mWebViewClient.setH5ProtocolManager(mH5ProtocolManager);
        mWebViewClient.setWebViewClientListener(this);

        if(null == mBaseWebView){
            return;
        }

        mBaseWebView.setWebViewClient(mWebViewClient);
        VeltezoChromeClient chromeClient = new VeltezoChromeClient();
        chromeClient.setmContext(mBaseWebView.getContext());
        chromeClient.setChromeClientListener(mChromeClientListener);
        chromeClient.setChooseFilePresenter(mChooseFilePresenter);
        chromeClient.setWebViewClientListener(this);
        mBaseWebView.setWebChromeClient(chromeClient);
        mBaseWebView.setmDefaultHandler(new DefaultHandler());
        // These objects are handed their presenters at this moment, so a top-bar presenter
        // assigned after init is not seen by ShareJsObj.
        mBaseWebView.addJavascriptInterface(new JsInterfaceObject.MultiPictureJsObj(mH5ProtocolActionPresenter), MULTI_PICTURE);
        mBaseWebView.addJavascriptInterface(new JsInterfaceObject.MagicScroll(this), H5_MAGIC_SCROLL);
        mBaseWebView.addJavascriptInterface(new JsInterfaceObject.ShareJsObj(mActivity, mTopBarPresenter, mSharePresenter), SHARE_ADVERTISE);

        WebSettings webSettings = mBaseWebView.getSettings();
        webSettings.setGeolocationEnabled(true); // 设置可以support Gps
        webSettings.setJavaScriptEnabled(true); // 访问JavaScript启用
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true); // 开启DOM缓存机制
        webSettings.setUseWideViewPort(true); // support可视区域大小
        webSettings.setSavePassword(false); // 不保存密码
        // Takes whatever setCacheMode stored, so setCacheMode must run before init to have any
        // effect.
        webSettings.setCacheMode(mCacheMode);

        // 禁用本地文件安全漏洞
        webSettings.setAllowContentAccess(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // Remote inspection is turned on only in debug builds on KitKat and later.
        enableWebContentDebugging();
        enableMixedContentMode();
        enableThirdPartCookies();

        mBaseWebView.setVerticalScrollBarEnabled(false);
        // 通过反射设置 file URL 的通用访问
        try {
            // Repeats the universal-access setting through reflection; any failure is only logged
            // and setup goes on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Method setAllowUniversalAccessFromFileURLs = webSettings.getClass()
                        .getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (setAllowUniversalAccessFromFileURLs != null) {
                    setAllowUniversalAccessFromFileURLs.invoke(webSettings, false);
                }
            }
        } catch(Exception exception) {
            LogUtil.e(LOG_TAG, exception.toString());
        }

        // Reloads the page on pull only when reload-after-refresh is allowed; otherwise it
        // completes the refresh at once so the header does not keep spinning.
        mVeltezoWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                WebView refreshableView = refreshView.getRefreshableView();
                if (null != refreshableView && mCanReloadAfterRefresh) {
                    LogUtil.d(LOG_TAG, "The refresh advertise url: {}", refreshableView.getUrl());
                    refreshableView.reload();
                } else {
                    mVeltezoWebView.onRefreshComplete();
                }
            }
        });

        // Deal with the download
        mBaseWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimeType, long contentLength) {
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                StringBuilder sbUrl = new StringBuilder(url);
                // startsWithOrigin keeps a host that only shares the prefix from matching. For
                // example, the dynamic origin followed by "/f.apk" becomes
                // ".../f.apk?uid=<session>", while ".../f?x=1" gets "&uid=<session>".
                if (startsWithOrigin(url, "http://" + AppConfigLib.getAppServerStatic()) || startsWithOrigin(url, HTTP_TN_DYNAMIC_DOMAIN)) {
                    sbUrl.append((url.indexOf('?') < 0 ? "?" : "&") + "uid=" + AppConfigLib.getSessionId());
                }
                ExtendUtil.downloadFile(mActivity, sbUrl.toString());
            }
        });
    }

    private static boolean startsWithOrigin(String url, String origin) {
        if (!url.startsWith(origin)) {
            return false;
        }
        if (origin.endsWith("/") || url.length() == origin.length()) {
            return true;
        }
        char next = url.charAt(origin.length());
        return next == '/' || next == '?' || next == '#';
    }

    public void loadUrl() {

        // Runs even when there is no web view, so mUrl always carries the current partner before
        // any load.
        insertPartnerForUrl();

        if (null != mBaseWebView) {
            // When logged in, the page loads now only with a valid token. Otherwise
            // checkPassportToken starts a loader, and onTokenLoaded loads mUrl later.
            if (AppConfigLib.isLogin()) {
                if (checkPassportToken()) {
                    mBaseWebView.loadUrl(mUrl);
                    LogUtil.i(LOG_TAG, "loadUrl:{}", mUrl);
                }
            } else {
                // When logged out, the session cookie is injected and the page loads directly.
                SsoUtil.injectCookieToWebView(mActivity);
                mBaseWebView.loadUrl(mUrl);
                LogUtil.i(LOG_TAG, "loadUrl:{}", mUrl);
            }
        }
    }

    /**
     * Hands the host activity's result of the file chooser or the camera back to the page.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The video request code goes to the video handler; every other request code goes to the
        // generic chooser handler.
        if (requestCode == H5ChooseFilePresenter.REQUEST_CODE_VIDEO) {
            mChooseFilePresenter.handleVideoResult(requestCode, resultCode, data);
        } else {
            mChooseFilePresenter.handleChooseResult(requestCode, resultCode, data);
        }
    }

    public void onChatCountLoaded(int msgCount) {

        if (null != mTopBarPresenter) {
            // The red dot is shown for any positive count and hidden for zero or below, while the
            // bridge gets the raw count.
            mTopBarPresenter.getTopBarController().updateMessageRed(msgCount > 0 ? View.VISIBLE : View.GONE);
        }

        if(null != mH5BridgeHandlerManager){
            mH5BridgeHandlerManager.onNoticeChange("top_bar_message", msgCount);
        }
    }

    /**
     * Ends this logic's event subscription, pending reload and elapse thread but leaves the web view
     * alone, for a host that hands the same web view to a new logic.
     */
    public void releaseKeepingWebView() {
        // Unlike destroy, this also drops pending login-reload messages and leaves the web view
        // and activity references in place.
        EventBus.getDefault().unregister(this);
        mH5Handler.removeCallbacksAndMessages(null);
        if (mH5ElapseTime != null) {
            mH5ElapseTime.removeCallbacksAndMessages(null);
            mH5ElapseTime.getLooper().quit();
        }
    }

    public void destroy() {

        EventBus.getDefault().unregister(this);

        // Quitting the looper ends the background thread; timing runnables still queued are
        // discarded first.
        if (mH5ElapseTime != null) {
            mH5ElapseTime.removeCallbacksAndMessages(null);
            mH5ElapseTime.getLooper().quit();
        }

        if (null != mBaseWebView) {
            // Detached from its parent before destroy so the view tree no longer holds the
            // destroyed view.
            if (null != mBaseWebView.getParent()) {
                ((ViewGroup) mBaseWebView.getParent()).removeView(mBaseWebView);
            }

            mBaseWebView.removeAllViews();
            mBaseWebView.destroy();
            // loadUrl checks this field for null, so after destroy it loads nothing.
            mBaseWebView = null;
        }

        mActivity = null;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void enableWebContentDebugging() {
        if (AppConfigLib.isDEBUG() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void enableMixedContentMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets HTTPS pages load some HTTP sub-resources, as a browser
            // would.
            mBaseWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void enableThirdPartCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Since Lollipop, third-party cookies have to be allowed per web view; this enables
            // them for this view only.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(mBaseWebView, true);
        }
    }

    @Override
    public void onWebViewPageStarted(WebView webView, final String url, Bitmap bitmap) {

        if (mH5ElapseTime != null) {
            // Resets the hit counters and records the new page URL on the elapse thread; start = 1
            // marks a page whose timing has not yet been reported.
            mH5ElapseTime.post(new Runnable() {
                @Override
                public void run() {
                    mUrlHitHybridCacheModel.hintNum = 0;
                    mUrlHitHybridCacheModel.visitNum = 0;
                    mUrlHitHybridCacheModel.url = url;
                    mUrlHitHybridCacheModel.start = 1;
                }
            });
        }

        if(null != mH5BridgeHandlerManager) {
            // Notice callbacks registered by the previous page are dropped so they are not fired
            // into the new page.
            mH5BridgeHandlerManager.remoteAllNoticeCallBack();
        }

        if (mSharePresenter != null) {
            mSharePresenter.onWebViewPageStarted(webView, url, bitmap);
        }

        onTaPageInfoUpdate(url);

        // Runs at every page start, so each new URL decides pull-to-refresh afresh before the
        // page's own magic-scroll callback can.
        onPullRefreshAllow(url);
    }

    @Override
    public void onTaPageInfoUpdate(String url) {
        // Stores the current page URL in the activity's intent under "h5_ta_url", then asks the
        // action to replace the current screen.
        mActivity.getIntent().putExtra("h5_ta_url", url);
        if (null != mIH5Action) {
            mIH5Action.replaceCurrentScreen(mActivity, null);
        }
    }

    @Override
    public void onWebViewPageFinished(WebView webView, String url) {

        mPageCommitVisible = true;
        mVeltezoWebView.onRefreshComplete();
        // Each script calls its object only if the page has it, passing the value of a page
        // element; if that element is missing, the script fails in the page and nothing reaches
        // native code.
        webView.loadUrl("javascript:if(window.multiPicture){window.multiPicture.onMultiPictureReceived(document.getElementById('multiPictureDataSource').value)};");
        // Set before the magic-scroll script runs, because its callback arrives later and may
        // clear the flag again.
        mCanReloadAfterRefresh = true;
        webView.loadUrl("javascript:if(window.magic_scroll){window.magic_scroll.onMagicLoaded(document.getElementById('support_magic_scroll').value)};");

        if (mSharePresenter != null) {
            mSharePresenter.onWebViewPageFinished(webView, url);
        }
    }

    @Override
    public void onWebViewReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        mVeltezoWebView.onRefreshComplete();
        // The progress dialog is dismissed only if the activity offers one and is not already
        // finishing.
        if (!mActivity.isFinishing() && mActivity instanceof IProgressDialog) {
            ((IProgressDialog) mActivity).dismissProgressDialog();
        }
    }

    @Override
    public void onPageCommitVisible(String url) {
        mPageCommitVisible = true;
    }

    @Override
    public void onJsError(ConsoleMessage consoleMessage) {
        // Only ERROR-level console messages are handled. They are stored with code 101 and the
        // message joined to the line number by a newline, but only when the source id is known.
        if (null != consoleMessage && consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
            LogUtil.e("ConsoleMessage", consoleMessage.message());
            if (!TextUtils.isEmpty(consoleMessage.sourceId())) {
                AppInfoOperateProvider.getInstance().saveH5ErrorInfo(101, consoleMessage.message() + "\n" + consoleMessage.lineNumber(),
                        consoleMessage.sourceId(), System.currentTimeMillis());
            }

            // A message containing "ReferenceError: G is not defined" triggers a reload, at most
            // three times per instance.
            if (mReloadCount < 3 && !TextUtils.isEmpty(consoleMessage.message()) && consoleMessage.message().contains("ReferenceError: G is not defined")) {
                mReloadCount++;
                onRefresh();
            }
        }
    }

    @Override
    public void elapseTime(final H5BridgeHandler.ElapseTime time) {
        // Taken on the calling thread, because the runnable below runs on the elapse thread.
        final Context applicationContext = mActivity.getApplicationContext();
        if (mH5ElapseTime != null) {
            mH5ElapseTime.post(new Runnable() {
                @Override
                public void run() {
                    if (time == null || TextUtils.isEmpty(time.url)) {
                        return;
                    }

                    // Marks the page as reported even when the URL below does not match.
                    mUrlHitHybridCacheModel.start = 0;

                    if (time.url.contains(mUrlHitHybridCacheModel.url)) {
                        H5ElapseTime elapseTime = new H5ElapseTime();
                        elapseTime.time = time.time;
                        elapseTime.url = time.url;
                        elapseTime.firstPaint = time.firstPaint;
                        elapseTime.resourceLength = time.resourceLength;
                        elapseTime.visitNum = mUrlHitHybridCacheModel.visitNum;
                        elapseTime.hintNum = mUrlHitHybridCacheModel.hintNum;
                        // Derived as visitNum minus resourceLength. For example, visitNum 12 and
                        // resourceLength 9 give 3.
                        elapseTime.hasWebCache = elapseTime.visitNum - elapseTime.resourceLength;
                        elapseTime.netType = NetworkUtil.getNetworkType(applicationContext);
                        // Counters are reset after each matched report, so a second report for the
                        // same page starts again from zero.
                        mUrlHitHybridCacheModel.visitNum = 0;
                        mUrlHitHybridCacheModel.hintNum = 0;
                        try {
                            String jsonStr = JsonUtil.encode(elapseTime);
                            LogUtil.i(BaseH5Logic.class.getSimpleName(), jsonStr);
                            AppInfoOperateProvider.getInstance().saveEventInfo("H5PageTime", System.currentTimeMillis(), jsonStr);
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

    public void navBarStatus(boolean display) {

    }

    @Override
    public void updateTopBarStyleByJs(int topBarStyle) {
        // For example, style 2 passes the prefix followed by "2" to updateTopBarStyle.
        updateTopBarStyle(APP_TOPBAR_STYLE_JS + topBarStyle);
    }

    public void updateTopBarStyle(String urlStyle) {

    }

    public void updateTitle(String title) {
        if (null != mTopBarPresenter) {
            mTopBarPresenter.getTopBarController().updateTitle(title, "");
        }
    }

    @Override
    public void updateTitleFromUrl(String url, String webTitle, String title) {

    }

    /**
     * 登录事件
     *
     * @param event
     */
    public void onEvent(LoginEvent event) {
        // EventBus delivers onEvent on the posting thread, so the reload goes through mH5Handler
        // rather than touching the web view here.
        Message msg = new Message();
        msg.what = RELOAD_MESSAGE;
        mH5Handler.sendMessage(msg);
    }

    // 通过Passport 跳转到登录界面关闭反馈H5页面
    public void onEvent(LoginActivityCloseEvent event) {
        // Leaves the page only if it never became visible, that is, when the login screen opened
        // before any content was shown; onBackClick goes back in history first if it can.
        if (!mPageCommitVisible) {
            onBackClick();
        }
    }

    public void onEvent(ShareOKEvent shareOKEvent) {
        // Hands the share result to the share presenter together with the web view and the bridge,
        // so the page can be told about it.
        mSharePresenter.onShareOk(mBaseWebView, mH5BridgeHandlerManager, shareOKEvent);
    }

    @Override
    public void onMessageClick() {
    }

    @Override
    public void onChooseShopTab(String shopUrl) {
    }

    private void loginReload() {
        String url = mBaseWebView.getUrl();
        // Reloads from scratch through loadUrl when the web view has no URL or its "p" does not
        // match the current partner, first adopting the shown URL. For example, "...?p=5" with the
        // partner now 7 becomes mUrl, and loadUrl rewrites it to "p=7".
        if (TextUtils.isEmpty(mBaseWebView.getUrl()) || !containsCurrentPartnerValue(url)) {
            if (!TextUtils.isEmpty(url)) {
                mUrl = url;
            }
            loadUrl();
        } else {
            // When the partner already matches, the new login cookie is injected and the same page
            // reloaded.
            SsoUtil.injectCookieToWebView(mActivity);
            mBaseWebView.reload();
        }
    }

    private void pullToRefreshStatus(boolean canPullToRefresh) {
        // Every change of pull mode re-allows reloading on refresh; onMagicLoaded clears it again
        // right after when the page handles pulling itself.
        mCanReloadAfterRefresh = true;
        if (canPullToRefresh) {
            mVeltezoWebView.showHeaderlayout();
            mVeltezoWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            mVeltezoWebView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    /**
     * visitNum and hintNum are reset at page start and after each report, and start is 1 from page
     * start until the first elapse report.
     */
    private class UrlHitHybridCacheModel {
        int visitNum;
        int hintNum;
        int start;
        String url;
    }

    /**
     * Extends the cache model to inherit its counters and URL; each matched report is JSON-encoded
     * and saved as an "H5PageTime" event.
     */
    private class H5ElapseTime extends UrlHitHybridCacheModel {
        int resourceLength;
        long firstPaint;
        int hasWebCache;
        int netType;
        String time;
    }

    /**
     * True only when the "p" parameter is present, non-empty and equal to the current partner as a
     * string. With partner 5, "?p=5" passes, while "?p=05", "?p=" and no p fail.
     */
    private boolean containsCurrentPartnerValue(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String partner = "";
        try {
            partner = Uri.parse(url).getQueryParameter("p");
            // Any parse exception is only logged; the result then depends only on whether a
            // partner value was read.
            if (!(AppConfigLib.getPartner() + "").equals(partner)) {
                return false;
            }
        } catch (Exception e) {
            LogUtil.e(WebLogic.class.getSimpleName(), e.getMessage());
        }

        return !TextUtils.isEmpty(partner);
    }

    /**
     * 处理登录之后URL未加p
     */
    private void insertPartnerForUrl() {

        // Skipped for an empty URL, when logged out, or when the current partner is 37947.
        if (TextUtils.isEmpty(mUrl) || !AppConfigLib.isLogin() || 37947 == AppConfigLib.getPartner()) {
            return;
        }
        String partner = "";
        try {
            partner = Uri.parse(mUrl).getQueryParameter("p");
        } catch (Exception e) {
            LogUtil.e(WebLogic.class.getSimpleName(), e.getMessage());
        }

        if (TextUtils.isEmpty(partner)) {
            URI uri = null;
            try {
                URI tmpUri = new URI(mUrl);
                String param = "p=" + AppConfigLib.getPartner();
                String query = tmpUri.getQuery();
                if (null != query) {
                    param = query + "&" + param;
                }
                // The five-part URI constructor re-quotes the components; on a syntax error uri
                // stays null and mUrl is left unchanged.
                uri = new URI(tmpUri.getScheme(), tmpUri.getAuthority(), tmpUri.getPath(), param, tmpUri.getFragment());
            } catch (URISyntaxException e) {
                LogUtil.e(WebLogic.class.getSimpleName(), e.getMessage());
            }
            mUrl = null == uri ? mUrl : uri.toString();
        } else {
            String currentPartner = AppConfigLib.getPartner() + "";
            if (!currentPartner.equals(partner)) {
                // A different existing value is swapped by plain text replacement: "p=3" becomes
                // "p=5" when the partner is 5.
                mUrl = mUrl.replace("p=" + partner, "p=" + currentPartner);
            }
        }
    }

    @Override
    public void onBackClick() {
        // Walks back through the web view history first, and finishes the activity with
        // RESULT_CANCELED only when no history is left.
        if (mBaseWebView.canGoBack()) {
            mBaseWebView.goBack();
        } else {
            mActivity.setResult(Activity.RESULT_CANCELED);
            mActivity.finish();
        }
    }

    @Override
    public void setIsBackHomePage(boolean isBackHome) {
        mIsBackHomePage = isBackHome;
    }

    @Override
    public boolean getIsBackHomePage() {
        return mIsBackHomePage;
    }

    @Override
    public void onRefresh() {
        // Used by the JS-error retry as well as the page, so both reload the current URL without
        // re-checking the token or partner.
        mBaseWebView.reload();
    }

    @Override
    public void onClose() {
        mActivity.finish();
    }

    @Override
    public void onShare() {
        mSharePresenter.show(mBaseWebView);
    }

    @Override
    public void onPhoneCall() {
        mH5ProtocolActionPresenter.showPhoneCallPopupWindow(mBaseWebView);
    }

    /**
     * JS mask是否支持mask下拉刷新的回调方法
     *
     * @param value 是否支持下拉刷新
     */
    @Override
    public void onMagicLoaded(String value) {
        // Once the URL has turned pull-to-refresh on, the page cannot override it through this
        // callback.
        if (mIsAllowPullRefresh) {
            // 页面已通过url参数启用下拉刷新时，忽略JS mask的回调
            return;
        }
        // A value that cannot be parsed counts as 0. A non-zero value keeps pulling enabled but
        // with reload off and the header hidden, so a pull only ends its animation; 0 disables
        // pulling.
        int support = NumberUtil.getInteger(value, 0);
        pullToRefreshStatus(support != 0);
        mCanReloadAfterRefresh = !(support != 0);
        if(support != 0) {
            mVeltezoWebView.hideHeaderlayout();
        }
    }

    /**
     * 根据url参数判断是否允许下拉刷新
     *
     * @param url
     */
    @MainThread
    private void onPullRefreshAllow(@Nullable String url) {
        if (!TextUtils.isEmpty(url) && url.contains("needPullRefresh")) {
            pullToRefreshStatus(true);
            mIsAllowPullRefresh = true;
        } else {
            pullToRefreshStatus(false);
            mVeltezoWebView.hideHeaderlayout();
            mIsAllowPullRefresh = false;
        }
    }

    @Override
    public void onTokenLoaded(PassportTokenData passportTokenData) {
        // The token is saved and the cookie injected only while the activity is still attached;
        // mUrl is loaded in either case.
        if (mActivity != null) {
            PassportTokenStore.save(mActivity.getApplicationContext(), passportTokenData);
            SsoUtil.injectCookieToWebView(mActivity);
        }
        mBaseWebView.loadUrl(mUrl);
        LogUtil.i(LOG_TAG, "loadUrl:{}", mUrl);
    }

    @Override
    public void onWebPageStatusChanged(boolean showMenuBtn, boolean showRefreshBtn, boolean backEnable) {

        if (mIH5Action != null) {
            // Fling is blocked whenever the page reports that back is not enabled.
            mIH5Action.setBlockFling(mActivity, !backEnable);
        }

        // The page's refresh-button flag decides pull-to-refresh directly, and so also re-allows
        // reloading on refresh.
        pullToRefreshStatus(showRefreshBtn);
        navBarStatus(showMenuBtn);
    }

    @Override
    public boolean overrideWebUrl(WebView view, Uri uri) {
        // Returns false, so no URL is intercepted here.
        return false;
    }

    public boolean checkPassportToken() {
        // A valid stored token only needs its cookie injected, and true lets the caller load right
        // away.
        if (PassportTokenStore.isValid(
                mActivity.getApplicationContext())) {
            SsoUtil.injectCookieToWebView(mActivity);
            return true;
        } else {
            SessionInputInfo info = new SessionInputInfo();
            info.sessionId = AppConfigLib.getSessionId();
            PassportTokenLoader passportTokenLoader = new PassportTokenLoader(mActivity, this, info);
            // restartLoader with the fixed id replaces an earlier token load; the result arrives
            // in onTokenLoaded, which performs the load that the false return held back.
            mActivity.getSupportLoaderManager().restartLoader(RELOAD_MESSAGE, null, passportTokenLoader);
            return false;
        }
    }

    public void onMultiWindowChanged() {
        WindowInfo windowInfo = new WindowInfo();
        // Status is 1 in multi-window mode and 0 otherwise; the width and height come from the
        // screen size held in AppConfigLib.
        windowInfo.status = ExtendUtil.isInMultiWindowMode(mActivity) ? 1 : 0;
        windowInfo.width = AppConfigLib.sScreenWidth;
        windowInfo.height = AppConfigLib.sScreenHeight;
        try {
            String infoStr = JsonUtil.encode(windowInfo);
            // The page's reply is ignored; only an encoding failure is caught, and it is logged.
            mBaseWebView.callHandler("onMultiWindowsStatusChange", infoStr, new JsCallback() {
                @Override
                public void onCallBack(Object data) {

                }
            });
        } catch (RuntimeException e) {
            LogUtil.i(LOG_TAG, "onWindowSizeChanged() encode object failed. {}", e);
        }
    }

    @Override
    public void onTaskOkClose() {
        // Unlike onBackClick, this reports RESULT_OK to the caller before finishing.
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }
}
