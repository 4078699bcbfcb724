/*
 * Declares the top bar contract for web pages that H5TopBarPresenter implements: init supplies the
 * views and title and builds the controller, after which style updates and the page start and
 * finish hooks act on that controller.
 */
package com.veltezo.app.common.webview.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.veltezo.app.common.nativetopbar.NativeTopBar;
import com.veltezo.app.common.webview.h5.H5TransTopBar;
import com.veltezo.app.common.webview.h5.TopBarController;
import com.veltezo.app.common.webview.listener.IH5ActionListener;

/**
 * h5topbar controller
 */

public interface IH5TopBarPresenter {

        /**
         * In H5TopBarPresenter the controller is created here, so updateTopBarStyle or onPageStart
         * called before init fails on a null controller.
         */
        void init(Context context, WebView webview, H5TransTopBar headerLayout, NativeTopBar topbarLayout, ProgressBar progressBar, ViewGroup headerView, String title);

        void setH5ActionListener(IH5ActionListener h5ActionListener);

        TopBarController getTopBarController();

        void updateTopBarStyle(int style, View headerView);

        void onPageStart(final String url,PullToRefreshWebView ptrWebView);

        void onPageFinish(String url, PullToRefreshWebView ptrWebView);
}
