/*
 * A pull-to-refresh WebView that adds no behaviour of its own: it passes every constructor's
 * arguments to PullToRefreshWebView and publishes the log tag that VeltezoChromeClient reuses.
 */
package com.veltezo.app.common.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;

public class VeltezoWebView extends PullToRefreshWebView {

    public static final String LOG_TAG = "VeltezoWebView";

    public VeltezoWebView(Context context) {
        super(context);
    }

    public VeltezoWebView(Context context, Mode mode) {
        super(context, mode);
    }

    public VeltezoWebView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    public VeltezoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
