/*
 * Callbacks a host implements to receive WebView page events: URL interception, page start, commit
 * and finish, load errors, JSON page-info updates and console messages reported as JavaScript
 * errors.
 */
package com.veltezo.app.common.webview.listener;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

public interface WebViewClientListener {
   /**
    * Interface fields are implicitly public static final, so this is one shared constant for every
    * implementer.
    */
   int JS_ERROR = 101;

    /**
     * 拦截网页url
     *
     * @return true表示覆盖
     */
    boolean overrideWebUrl(WebView view, Uri url);

    void onPageCommitVisible(String url);

    void onWebViewPageFinished(WebView view, String url);

    void onWebViewPageStarted(WebView view, String url, Bitmap favicon);

    void onWebViewReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onTaPageInfoUpdate(String jsonStr);

    void onJsError(ConsoleMessage consoleMessage);


}
