/*
 * Extends BaseH5Logic for a VeltezoWebView page, wiring H5ActionImpl, an H5ProtocolActionPresenter
 * and the share presenter into the super constructor. setTopBar builds the H5TopBarPresenter.
 * initWebView registers two JavaScript objects that receive whatever mTopBarPresenter holds at
 * that moment, so the order of those two calls decides which presenter they see. The page start,
 * finish, style, title and nav-bar callbacks run the base behaviour first, then update the top
 * bar. Page finish also runs a script that reports the page's top_bar_icon_list value back through
 * the wrapper object. onChooseShopTab passes the choice to a WebViewRNListener if one was added.
 */
package com.veltezo.app.common.base.web;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.common.base.listener.WebViewRNListener;
import com.veltezo.app.common.nativetopbar.NativeTopBar;
import com.veltezo.app.common.webview.BaseH5Logic;
import com.veltezo.app.common.webview.JsInterfaceObject;
import com.veltezo.app.common.webview.VeltezoWebView;
import com.veltezo.app.common.webview.h5.H5TransTopBar;
import com.veltezo.app.common.webview.presenter.H5TopBarPresenter;
import com.veltezo.tweeker.library.R;

public class WebLogic extends BaseH5Logic {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Names under which the JS objects appear on window. The page-finish script refers to WRAPPER
     * by name, so it must match the registered interface.
     */
    private static final String WRAPPER = "wrapper";
    private static final String TOP_BAR = "tn_app_top_bar";
    /**
     * Created in initWebView. updateTitleFromUrl checks for null so it skips the JS update before
     * then.
     */
    private JsInterfaceObject.TopBarJsObj mTopBarJsObj;

    private H5SharePresenter mPresenter;

    private ProgressBar mProgressBar;
    private ViewGroup mHeaderView;
    private String mTitle;

    /**
     * Optional. onChooseShopTab does nothing while it is null.
     */
    private WebViewRNListener mWebViewRNListener;

    public WebLogic(FragmentActivity activity, VeltezoWebView baseWebView, ProgressBar progressBar, String title,
                    String simpleName, ViewGroup headerView, H5SharePresenter presenter) {
        // The protocol presenter gets the inner WebView from getRefreshableView(), not the
        // VeltezoWebView wrapper.
        super(activity, baseWebView, simpleName, new H5ActionImpl(), new H5ProtocolActionPresenter(activity,
                baseWebView.getRefreshableView()), presenter);
        this.mProgressBar = progressBar;
        this.mHeaderView = headerView;
        this.mTitle = title;
        this.mPresenter = presenter;
    }

    /**
     * set top bar
     *
     * @param h5TransTopBar h5 top bar
     * @param nativeTopBar  native top bar
     */
    public void setTopBar(H5TransTopBar h5TransTopBar, NativeTopBar nativeTopBar) {
        if (PatchProxy.proxy(new Object[]{h5TransTopBar, nativeTopBar}, this, changeQuickRedirect, false, 586, new Class[]{H5TransTopBar.class, NativeTopBar.class}, void.class).isSupported) {
            return;
        }
        // Both bars are required. If either is missing, the top bar presenter is not created or
        // replaced.
        if (h5TransTopBar == null || nativeTopBar == null) {
            return;
        }
        nativeTopBar.setBottomLineVisible(View.VISIBLE);
        mTopBarPresenter = new H5TopBarPresenter(R.id.layout_header, mIH5Action);
        // Registers this logic as the presenter's action listener, so top-bar actions reach the
        // overrides in this class.
        mTopBarPresenter.setH5ActionListener(this);
        mTopBarPresenter.init(mActivity, mBaseWebView, h5TransTopBar, nativeTopBar, mProgressBar,
                mHeaderView, mTitle);
    }

    public void addWebViewRNListener(WebViewRNListener webViewRNListener) {
        this.mWebViewRNListener = webViewRNListener;
    }

    @Override
    public void initWebView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 587, new Class[0], void.class).isSupported) {
            return;
        }
        super.initWebView();
        // Created after super.initWebView and given the current mTopBarPresenter, which is why
        // setTopBar has to run earlier for the object to get a presenter.
        mTopBarJsObj = new JsInterfaceObject.TopBarJsObj(mActivity, mTopBarPresenter);
        mBaseWebView.addJavascriptInterface(mTopBarJsObj, TOP_BAR);
        mBaseWebView.addJavascriptInterface(new JsInterfaceObject.BackHomePageJsObj(mActivity, mTopBarPresenter, this,
                mBaseWebView), WRAPPER);
    }

    @Override
    public void updateTopBarStyle(String style) {
        if (PatchProxy.proxy(new Object[]{style}, this, changeQuickRedirect, false, 588, new Class[]{String.class}, void.class).isSupported) {
            return;
        }
        super.updateTopBarStyle(style);
        if (mTopBarPresenter != null) {
            // The chained calls expect getTopBarController() and its getTopBarPresenter() to be
            // non-null whenever mTopBarPresenter exists.
            mTopBarPresenter.getTopBarController().getTopBarPresenter()
                    .changeStyleFromUrl(style, mVeltezoWebView, mProgressBar, mHeaderView);
        }
    }

    @Override
    public void updateTitleFromUrl(String mainTitle, String subTitle, String canRefresh) {
        if (PatchProxy.proxy(new Object[]{mainTitle, subTitle, canRefresh}, this, changeQuickRedirect, false, 589, new Class[]{String.class, String.class, String.class}, void.class).isSupported) {
            return;
        }
        super.updateTitleFromUrl(mainTitle, subTitle, canRefresh);
        // The title reaches the JS top-bar object only once initWebView has created it, and only
        // then is setH5Share applied to the web view.
        if (mTopBarJsObj != null) {
            mTopBarJsObj.onTopBarContentReceived(mainTitle, subTitle, canRefresh);
            JsInterfaceObject.setH5Share(mBaseWebView);
        }
    }

    @Override
    public void navBarStatus(boolean isShow) {
        // The boolean is boxed as a Byte of 1 or 0 for the proxy argument array.
        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 590, new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        super.navBarStatus(isShow);
        if (mTopBarPresenter != null) {
            mTopBarPresenter.getTopBarController().updateTopBar(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onWebViewPageStarted(WebView view, String url, Bitmap favicon) {
        if (PatchProxy.proxy(new Object[]{view, url, favicon}, this, changeQuickRedirect, false, 591, new Class[]{WebView.class, String.class, Bitmap.class}, void.class).isSupported) {
            return;
        }
        super.onWebViewPageStarted(view, url, favicon);
        LogUtil.i("WebLogic", "page started url:{}" + url);
        if (mTopBarPresenter != null) {
            mTopBarPresenter.onPageStart(url, mVeltezoWebView);
        }
    }

    @Override
    public void onWebViewPageFinished(WebView view, String url) {
        if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 592, new Class[]{WebView.class, String.class}, void.class).isSupported) {
            return;
        }
        super.onWebViewPageFinished(view, url);
        LogUtil.i("WebLogic", "page finished url:{}" + url);
        // If window.wrapper exists, the script calls onCommonTopBarIconListReceived with the value
        // of the top_bar_icon_list element, or with an empty string when that element is missing.
        // Pages without the interface get no call.
        view.loadUrl("javascript:if(window." + WRAPPER + "){if(!document.getElementById('top_bar_icon_list')){window." +
                WRAPPER + ".onCommonTopBarIconListReceived('')}else{window." + WRAPPER +
                ".onCommonTopBarIconListReceived(document.getElementById('top_bar_icon_list').value)}};");
        if (mTopBarPresenter != null) {
            mTopBarPresenter.onPageFinish(url, mVeltezoWebView);
        }
    }

    @Override
    public void onChooseShopTab(String productInfo) {
        if (PatchProxy.proxy(new Object[]{productInfo}, this, changeQuickRedirect, false, 593, new Class[]{String.class}, void.class).isSupported) {
            return;
        }
        // Opens the commonChooseShop module under the tekrnlogin alias, with isNative set to 1 and
        // the product info. With no listener, the choice is dropped.
        if (mWebViewRNListener != null) {
            Bundle bundleObject = new Bundle();
            bundleObject.putInt("isNative", 1);
            bundleObject.putString("productInfo", productInfo);
            mWebViewRNListener.onShowRNPage("commonChooseShop", "tekrnlogin", bundleObject);
        }
    }

    /**
     * 注册好jsBridge后，初始化默认title
     */
    public void updateJSTitle(String title) {
        if (PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 594, new Class[]{String.class}, void.class).isSupported) {
            return;
        }
        // Skips the update until the top bar presenter and its controller exist. The subtitle is
        // set to an empty string.
        if (mTopBarPresenter != null && mTopBarPresenter.getTopBarController() != null) {
            mTopBarPresenter.getTopBarController().updateTitle(title, "");
        }
    }
}
