/*
 * Intercepts the WebView's resource loads and reports HTTP errors. URLs that
 * ExtendUtil.shouldConvertToWebp accepts are fetched from the WebP address given by
 * ExtendUtil.getWebpImage, and that stream is returned to the WebView. All other requests, and any
 * failed WebP fetch, fall back to default loading. On Lollipop and later, each HTTP error response
 * is recorded through AppInfoOperateProvider with its status code, reason phrase, page URL,
 * request URL and timestamp.
 */
package com.veltezo.app.common.webview;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.appcatch.AppInfoOperateProvider;

import java.net.URL;
import java.net.URLConnection;

/**
 * WebViewClient
 */
public class VeltezoWebViewClient extends WebViewClient {
    private static final String TAG = "VeltezoWebViewClient";

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // Empty URLs skip the WebP check and load normally.
        if (!TextUtils.isEmpty(url) && ExtendUtil.shouldConvertToWebp(url)) {
            return getWebpResourceResponse(url);
        }
        return super.shouldInterceptRequest(webView, url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // The error is recorded only when the request, the response and the view are all non-null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && errorResponse != null && request != null
                && view != null) {
            //添加错误响应码到 响应数据上报
            AppInfoOperateProvider.getInstance().saveH5ErrorInfo(errorResponse.getStatusCode(),
                    "Resource onReceivedHttpError---->" + errorResponse.getReasonPhrase() + "###"
                            + view.getOriginalUrl(), request.getUrl().toString(), System.currentTimeMillis());
        }
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Delegates to the String overload, so both platform entry points apply the same WebP
        // rule.
        return shouldInterceptRequest(view, request.getUrl().toString());
    }

    private WebResourceResponse getWebpResourceResponse(String url) {
        URL currentUrl;
        String webpUrl = ExtendUtil.getWebpImage(url);
        try {
            currentUrl = new URL(webpUrl);
            URLConnection urLConnection = currentUrl.openConnection();
            // The MIME type comes from the connection, and the "encoding" header is used as the
            // charset; getInputStream is what actually opens the connection.
            return new WebResourceResponse(urLConnection.getContentType(), urLConnection.getHeaderField("encoding"),
                    urLConnection.getInputStream());
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
        // Any failure, such as a malformed WebP URL or an I/O error, is logged and yields null,
        // which makes the WebView load the original URL itself.
        return null;
    }

    /**
     * Guesses the MIME type by substring on the URL path, testing .css, then .js, then image
     * extensions; e.g. path "/static/app.css" gives "text/css", and a path matching none of them
     * gives "text/html".
     */
    private String getMime(String url) {
        String mime = "text/html";
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (path.contains(".css")) {
            mime = "text/css";
        } else if (path.contains(".js")) {
            mime = "application/x-javascript";
        } else if (path.contains(".jpg") || path.contains(".gif") || path.contains(".png") || path.contains(".jpeg")) {
            mime = "image/*";
        }
        return mime;
    }
}
