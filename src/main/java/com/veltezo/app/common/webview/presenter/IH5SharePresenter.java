/*
 * Declares web page sharing: share data is stored through setters and read back by getShareData,
 * and a share starts either from an AdvertiseShareResponseData with a JsCallback or from plain
 * URL, title and picture strings on a WebView. Further members cover the share channel, QR data, a
 * popup shown on a parent view, mini program opening and the share result event.
 */
package com.veltezo.app.common.webview.presenter;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.veltezo.app.jsbridge.JsCallback;
import com.veltezo.app.common.webview.H5BridgeHandler;
import com.veltezo.app.common.webview.model.AdvertiseShareResponseData;
import com.veltezo.app.model.event.ShareOKEvent;

/**
 * interface for control h5 share
 */

public interface IH5SharePresenter {

    void share(View view, AdvertiseShareResponseData shareData, int resourceType, boolean auto, String picUrl, JsCallback function);

    AdvertiseShareResponseData getShareData();

    void setAdvertiseShareResponseData(AdvertiseShareResponseData shareData);

    void setShareChannel(int channel);

    void setQRShareData(String data);

    void show(View parentView);

    void onShareOk(WebView mWebView, H5BridgeHandler handler, ShareOKEvent event);

    void share(WebView mWebView, String url, String title, String subTitle, String picUrl, String channel, int extend);

    void openMiniProgram(String userName);

    /**
     * Takes the same arguments as WebViewClient's page start and finish callbacks, so callers can
     * forward those events unchanged.
     */
    void onWebViewPageStarted(WebView view, String url, Bitmap favicon);

    void onWebViewPageFinished(WebView view, String url);

    /**
     * Shows or hides the page's floating share entry.
     */
    void onSetPageShareButton(boolean needHidden);
}
