/*
 * Callbacks that report a page's title changes and loading progress.
 */
package com.veltezo.app.common.webview.listener;

import android.webkit.WebView;

public interface ChromeClientListener {

    void updateTitle(WebView view, String title);

    void onProgressChanged(int newProgress);
}
