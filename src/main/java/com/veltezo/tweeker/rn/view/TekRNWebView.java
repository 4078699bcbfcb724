/*
 * Hosts a pull-to-refresh VeltezoWebView and a progress bar inside a React Native view. loadUrl
 * stores the URL, rebuilds the share presenter and, through loadInit, builds a WebLogic bound to
 * the current activity that is given the cache mode, initialized and told to load the page.
 * maybeUpdateView instead loads mUrl straight into the inner web view, and destroy tears down both
 * that web view and the current WebLogic. The view registers itself as the chrome client listener
 * but leaves progress and title callbacks empty.
 */
package com.veltezo.tweeker.rn.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.veltezo.app.common.base.web.H5SharePresenter;
import com.veltezo.app.common.base.web.WebLogic;
import com.veltezo.app.common.webview.VeltezoWebView;
import com.veltezo.app.common.webview.listener.ChromeClientListener;
import com.veltezo.tweeker.R;
import com.veltezo.tweeker.TweekerApplication;

/**
 * React Native host for VeltezoWebView. Pages are loaded through WebLogic, which needs the current
 * activity to be a FragmentActivity.
 */
public class TekRNWebView extends RelativeLayout implements ChromeClientListener {

    /**
     * Passed to every PatchProxy.proxy call below; when that call's result is supported, the
     * method returns at once and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Starts at 0 and is handed to WebLogic.setCacheMode on every loadInit.
     */
    private int mCacheMode = 0;
    /**
     * 网页URL
     */
    private String mUrl;

    /**
     * WebView
     */
    private PullToRefreshWebView.InternalWebViewSDK9 mWebView;

    /**
     * VeltezoWebView
     */
    private VeltezoWebView mVeltezoWebView;

    /**
     * progressBar
     */
    private ProgressBar mProgressBar;

    /**
     * 网页加载逻辑类
     */
    private WebLogic mH5Logic;

    /**
     * Rebuilt with the new URL on each loadUrl; the one made in initView gets mUrl while it is
     * still null.
     */
    private H5SharePresenter mH5SharePresenter;

    public TekRNWebView(final Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here, so initView runs once however the view is created.
     */
    public TekRNWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void loadUrl(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 3099, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        mUrl = url;
        mH5SharePresenter = new H5SharePresenter(getContext(), url);
        // mWebView is assigned in initView, so this check only guards the case where initView's
        // body was skipped.
        if (mWebView != null) {
            // Each call builds a new WebLogic and releases the previous one (keeping the shared web view).
            loadInit();
        }
    }

    /**
     * Destroys the inner web view first and then the current WebLogic, if either exists.
     */
    public void destroy() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 3100, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        if (mH5Logic != null) {
            mH5Logic.destroy();
        }
    }

    /**
     * Bypasses WebLogic and loads mUrl straight into the inner web view; does nothing while mUrl
     * is null or empty.
     */
    public void maybeUpdateView() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 3101, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        if (mWebView == null || TextUtils.isEmpty(mUrl)) {
            return;
        }
        mWebView.loadUrl(mUrl);
    }


    private void initView() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 3102, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // attachToRoot is true, so the lookups below find the inflated children inside this
        // layout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_rn_web_view, this, true);
        Context context = getContext();
        mVeltezoWebView = (VeltezoWebView) findViewById(R.id.pull_refresh_webview);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_loading);
        // mWebView is the refreshable child of the pull-to-refresh container, while WebLogic is
        // given the container itself.
        mWebView = (PullToRefreshWebView.InternalWebViewSDK9) mVeltezoWebView.getRefreshableView();
        mVeltezoWebView.setGravity(Gravity.TOP | Gravity.START);
        mH5SharePresenter = new H5SharePresenter(context, mUrl);
    }

    /**
     * 加载网页
     */
    private void loadInit() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 3103, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // If the current activity is null or not a FragmentActivity, nothing loads and any earlier
        // WebLogic stays in place.
        Activity activity = TweekerApplication.sLifecycleCallback.getCurrentActivity();
        if (activity instanceof FragmentActivity) {
            if (mH5Logic != null) {
                // Not destroy(): that would remove and destroy the web view the new logic goes on using.
                mH5Logic.releaseKeepingWebView();
            }
            mH5Logic = new WebLogic((FragmentActivity)activity, mVeltezoWebView, mProgressBar, "", mUrl, null, mH5SharePresenter);
            // Registers this view for progress and title callbacks, which it then ignores.
            mH5Logic.setChromeClientListener(this);
            // 设置H5缓存方式
            mH5Logic.setCacheMode(mCacheMode);

            // 初始化网页
            mH5Logic.init();

            // 加载网页
            mH5Logic.loadUrl();
        }
    }

    /**
     * Both ChromeClientListener callbacks are left empty, so page progress and titles change
     * nothing in this view.
     */
    @Override
    public void onProgressChanged(int progress) {
    }

    @Override
    public void updateTitle(WebView view, String title) {
    }
}
