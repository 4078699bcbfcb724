/*
 * Declares the native side of web-page protocol actions: handlers that take a request Uri and
 * return a boolean, navigation such as back, close and home, a logout dialog, a phone popup
 * anchored to a view, location loading, and setters for the action listener, share presenter and
 * picture list.
 */
package com.veltezo.app.common.webview.presenter;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.veltezo.app.common.webview.listener.IH5ActionListener;
import com.veltezo.app.common.webview.model.PictureModel;

import java.util.List;

/**
 * protocol action presenter interface
 */

public interface IH5ProtocolActionPresenter {

    void setH5ActionListener(IH5ActionListener h5ActionListener);

    boolean toNativeActivity(String url);

    void setH5SharePresenter(IH5SharePresenter sharePresenter);

    void setMultiPicture(List<PictureModel> pictureModels);

    void loadLocation();

    void jumpToHomeActivity();

    void currentWindowClose();

    void showLogoutDialog();

    void showPhoneCallPopupWindow(View view);

    boolean h5Status(Uri uri);

    boolean h5Share(WebView webView, Uri uri);

    boolean h5UpdateTitle(Uri uri, WebView mWebView);

    void currentViewBack();
}
