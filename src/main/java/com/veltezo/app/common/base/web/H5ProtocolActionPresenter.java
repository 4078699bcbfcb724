/*
 * Handles H5 protocol URIs for a page hosted in a FragmentActivity. Share, status and title URIs
 * are parsed into query parameters and sent to the share presenter or the IH5ActionListener, and
 * each returns true to mark the URI as handled. Close and back actions work on the activity and
 * WebView from the constructor. The listener and share presenter are set after construction. Until
 * then parsing still runs, but nothing is passed on. toNativeActivity returns false, and several
 * other interface methods have empty bodies.
 */
package com.veltezo.app.common.base.web;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.Utils.NumberUtil;
import com.veltezo.app.Utils.OpenUrlUtil;
import com.veltezo.app.Utils.StringUtil;
import com.veltezo.app.common.webview.listener.IH5ActionListener;
import com.veltezo.app.common.webview.model.PictureModel;
import com.veltezo.app.common.webview.presenter.IH5ProtocolActionPresenter;
import com.veltezo.app.common.webview.presenter.IH5SharePresenter;

import java.util.List;

/**
 * Presenter of operation of h5 extended protocol.
 */
public class H5ProtocolActionPresenter implements IH5ProtocolActionPresenter {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Both come from the constructor. currentWindowClose finishes the activity without a null
     * check.
     */
    private FragmentActivity mActivity;
    private WebView mWebView;

    /**
     * Query keys read by h5UpdateTitle.
     */
    private static final String H5_CAN_REFRESH = "can_refresh";
    private static final String H5_MAIN_TITLE = "main_title";
    private static final String H5_SUBTITLE = "subtitle";
    /**
     * Receives status and title updates. It is null until setH5ActionListener is called.
     */
    private IH5ActionListener mH5ActionListener;

    private IH5SharePresenter mSharePresenter;
    private PopupWindow mPhoneCallPopWindow;

    public H5ProtocolActionPresenter(FragmentActivity activity, WebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
    }

    @Override
    public void setH5ActionListener(IH5ActionListener listener) {
        mH5ActionListener = listener;
    }

    @Override
    public boolean h5Share(WebView view, Uri uri) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view, uri}, this, changeQuickRedirect, false, 536, new Class[]{WebView.class, Uri.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Missing query parameters come back as null and are passed to the share presenter as they
        // are.
        String url = uri.getQueryParameter("url");
        String title = uri.getQueryParameter("title");
        String content = uri.getQueryParameter("content");
        String imageUrl = uri.getQueryParameter("imageurl");
        String shareUrl = uri.getQueryParameter("thumburl");
        // share_type is read as an int through NumberUtil.getInteger, with 0 as the default.
        int sharePlatform = NumberUtil.getInteger(uri.getQueryParameter("share_type"), 0);
        if (mSharePresenter != null) {
            mSharePresenter.share(view, url, title, content, imageUrl, shareUrl, sharePlatform);
        }
        // Returns true even with no share presenter set, so the URI counts as handled either way.
        return true;
    }

    @Override
    public boolean h5Status(Uri uri) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 537, new Class[]{Uri.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        String isShowNavigationBar = uri.getQueryParameter("show_bar");
        // Each flag defaults to true when absent or empty. Otherwise Boolean.parseBoolean is true
        // only for "true" in any case, so show_bar=false and show_bar=0 both hide the bar.
        boolean isShowBar = StringUtil.isNullOrEmpty(isShowNavigationBar) ? true : Boolean.parseBoolean(isShowNavigationBar);

        String canPullScreen = uri.getQueryParameter("pull");
        boolean mCanPullDown = StringUtil.isNullOrEmpty(canPullScreen) ? true : Boolean.parseBoolean(canPullScreen);

        String canGestureBack = uri.getQueryParameter("gesture_back");
        boolean canHorizontalGestureBack = StringUtil.isNullOrEmpty(canGestureBack) ? true : Boolean
                .parseBoolean(canGestureBack);

        if (mH5ActionListener != null) {
            mH5ActionListener.onWebPageStatusChanged(isShowBar, mCanPullDown, canHorizontalGestureBack);
        }
        return true;
    }

    @Override
    public boolean h5UpdateTitle(Uri uri, WebView webView) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uri, webView}, this, changeQuickRedirect, false, 538, new Class[]{Uri.class, WebView.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        String mainTitle = uri.getQueryParameter(H5_MAIN_TITLE);
        String subTitle = uri.getQueryParameter(H5_SUBTITLE);
        // can_refresh is passed on as the raw string and is not parsed.
        String canRefresh = uri.getQueryParameter(H5_CAN_REFRESH);
        if (mH5ActionListener != null) {
            mH5ActionListener.updateTitleFromUrl(mainTitle, subTitle, canRefresh);
        }
        return true;
    }

    @Override
    public boolean toNativeActivity(String url) {
        return false;
    }

    @Override
    public void showLogoutDialog() {
    }

    @Override
    public void setMultiPicture(List<PictureModel> pictures) {

    }

    @Override
    public void loadLocation() {

    }

    @Override
    public void currentWindowClose() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 539, new Class[0], void.class).isSupported) {
            return;
        }
        mActivity.finish();
    }

    @Override
    public void currentViewBack() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 540, new Class[0], void.class).isSupported) {
            return;
        }
        // Steps back in WebView history when there is any. With no history or no WebView, it
        // closes the activity.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            mActivity.finish();
        }
    }

    @Override
    public void jumpToHomeActivity() {
        // Opens the main page with the "home" target, like H5ActionImpl.backToHome, but without a
        // PatchProxy check.
        OpenUrlUtil.jumpToMainPage(mActivity, "home");
    }

    @Override
    public void setH5SharePresenter(IH5SharePresenter sharePresenter) {
        mSharePresenter = sharePresenter;
    }

    @Override
    public void showPhoneCallPopupWindow(View view) {

    }

}
