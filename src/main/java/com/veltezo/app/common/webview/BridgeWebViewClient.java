/*
 * Acts as the web view client that routes link loads from the pull-to-refresh internal web view
 * through a chain of handlers: an optional listener, the H5 protocol manager, the app router, and
 * then the JavaScript bridge URL schemes. At page start it writes location, version, client and,
 * for app pages, device identity values into the page's localStorage. At page finish it injects
 * the bridge script and sends any queued startup messages once. It also records load and SSL
 * errors with a timestamp. The protocol manager must be set before any link is intercepted, while
 * the listener is optional.
 */
package com.veltezo.app.common.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.DeviceToken;
import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.Utils.JsonUtil;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.Utils.RouterUtil;
import com.veltezo.app.Utils.SsoUtil;
import com.veltezo.app.common.webview.listener.WebViewClientListener;
import com.veltezo.app.jsbridge.BridgeMessage;
import com.veltezo.app.jsbridge.BridgeScriptInjector;
import com.veltezo.app.ui.common.tautils.TATracker;
import com.veltezo.appcatch.AppInfoOperateProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;

public class BridgeWebViewClient extends VeltezoWebViewClient {

    public static ChangeQuickRedirect changeQuickRedirect;
    
    private static final String LOG_TAG = VeltezoWebView.LOG_TAG;

    /**
     * Required before shouldOverrideUrlLoading runs for an internal web view, because it is
     * dereferenced there without a null check.
     */
    private H5ProtocolManager mH5ProtocolManager;

    /**
     * Optional; every callback checks it for null before forwarding.
     */
    private WebViewClientListener mWebViewClientListener;

    public void setH5ProtocolManager(H5ProtocolManager h5ProtocolManager) {
        this.mH5ProtocolManager = h5ProtocolManager;
    }

    public void setWebViewClientListener(WebViewClientListener mWebViewClientListener) {
        this.mWebViewClientListener = mWebViewClientListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // When a Robust patch supports this call, its result replaces the whole method body; the
        // same pattern opens each override below.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 1175,
                new Class[]{WebView.class, String.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        LogUtil.d(LOG_TAG, "The override url is {}", url);
        // Only the pull-to-refresh internal web view gets routing. Any other view falls to the
        // final return true, so its load is consumed with nothing else done.
        if (view instanceof PullToRefreshWebView.InternalWebViewSDK9) {
            PullToRefreshWebView.InternalWebViewSDK9 mInternalWebSdk = (PullToRefreshWebView.InternalWebViewSDK9) view;

            Uri uri = null;
            String decode;
            uri = Uri.parse(url);
            // 自定义的H5监听(本地注入)
            if (mWebViewClientListener != null && mWebViewClientListener.overrideWebUrl(view, uri)) {
                return true;
            }
            // 统一H5监听方法  
            if (mH5ProtocolManager.protocolParseUtils(url, view)) {
                return true;
            }
            // 路由跳转
            if (RouterUtil.resolve(view.getContext(), uri, false)) {
            	// After the router accepts the link, tracking data is taken from the link's own
            	// query. The listener gets from_page_url only when it is non-empty, while
            	// TATracker is always called, even with a null position.
            	String fromPageUrl = uri.getQueryParameter("from_page_url");
                if (mWebViewClientListener != null && !TextUtils.isEmpty(fromPageUrl)) {
                    mWebViewClientListener.onTaPageInfoUpdate(fromPageUrl);
                }
                TATracker.saveH5PositionInfo(uri.getQueryParameter("from_position_url"));

                return true;
            }

            // Malformed percent escapes raise IllegalArgumentException. In that case the raw URL
            // is used for the bridge prefix checks below.
            try {
                decode = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                LogUtil.e(LOG_TAG, e.toString());
                decode = url;
            }

            // This longer "return/" prefix must be tested before the bare bridge prefix. Every
            // such URL also starts with the bare prefix and would otherwise flush the queue
            // instead of delivering the returned data.
            if (decode.startsWith("tuniubridge://return/")) {
                mInternalWebSdk.handlerReturnData(decode);
                return true;
            }

            if (decode.startsWith("tuniubridge://")) {
                mInternalWebSdk.flushMessageQueue();
                return true;
            }
            // Links that no handler claimed get the base client's default handling.
            return super.shouldOverrideUrlLoading(view, url);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (PatchProxy.proxy(new Object[]{view, url, favicon}, this, changeQuickRedirect, false, 1176,
                new Class[]{WebView.class, String.class, Bitmap.class}, void.class).isSupported) {
            return;
        }
        // The listener hears of the start before the base class and before any localStorage
        // scripts run.
        if (mWebViewClientListener != null) {
            mWebViewClientListener.onWebViewPageStarted(view, url, favicon);
        }
        super.onPageStarted(view, url, favicon);
        
        // Takes a snapshot of the current city and coordinates, with latitude and longitude turned
        // into strings, to be encoded as JSON.
        JavaScriptInfo info = new JavaScriptInfo();
        info.mName = AppConfigLib.getCurrentCityName();
        info.mCode = AppConfigLib.getCurrentCityCode();
        info.mLetter = AppConfigLib.getCurrentCityLetter();
        info.mLat = String.valueOf(AppConfigLib.sLat);
        info.mLng = String.valueOf(AppConfigLib.sLng);
        info.mAddress = AppConfigLib.getCurrentAddress();
        
        String jsonCity;
        // If encoding fails, an empty string is stored under zipLocation so the page still gets
        // the key.
        try {
            jsonCity = JsonUtil.encode(info);
        } catch (RuntimeException e) {
            LogUtil.e(LOG_TAG, "zipLocation encode IOException");
            jsonCity = "";
        }
        
        // Backslashes are doubled before quotes are escaped so the JSON stays inside the
        // single-quoted script string. For example, it's becomes it\'s. Escaping the quote first
        // would let the later step double its new backslash into \\', which ends the string early.
        String setZipLocation = "javascript:window.localStorage.setItem('zipLocation','"
                + jsonCity.replace("\\", "\\\\").replace("'", "\\'") + "')";
        String setAppVersion = "javascript:window.localStorage.setItem('appVersion','"
                + ExtendUtil.getCurrentVersionName() + "')";
        String setAppImei = "javascript:window.localStorage.setItem('app_imei','"
                + DeviceToken.getToken(view.getContext().getApplicationContext()) + "')";
        // The client type 20 and device type 1 are fixed values written for every page.
        String setClientType = "javascript:window.localStorage.setItem('clientType','"
                + String.valueOf(20) + "')";
        String setDeviceType = "javascript:window.localStorage.setItem('deviceType','"
                + String.valueOf(1) + "')";
        // Holds the Base64 text of the device token's bytes, encoded in the platform default
        // charset.
        String setToken = "javascript:window.localStorage.setItem('token','"
                + Base64.encodeToString(DeviceToken.getToken(view.getContext().getApplicationContext())
                        .getBytes(Charset.defaultCharset()), Base64.DEFAULT)
                + "')";
        String setPhoneNum = "javascript:window.localStorage.setItem('telNum','"
                + AppConfigLib.getPhoneNumber() + "')";
        // The device token and the phone number go to the app's own pages only, like the cookies.
        boolean appPage = SsoUtil.isAppPage(url);

        // Each setter runs as its own javascript: load on the page that is starting, in the order
        // listed.
        view.loadUrl(setZipLocation);
        view.loadUrl(setAppVersion);
        if (appPage) {
            view.loadUrl(setAppImei);
        }
        view.loadUrl(setClientType);
        view.loadUrl(setDeviceType);
        if (appPage) {
            view.loadUrl(setToken);
            view.loadUrl(setPhoneNum);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 1177,
                new Class[]{WebView.class, String.class}, void.class).isSupported) {
            return;
        }
        // The base class finishes first, then the listener, then the bridge script, so the queued
        // messages below are dispatched after injection.
        super.onPageFinished(view, url);
        if (view instanceof PullToRefreshWebView.InternalWebViewSDK9) {
            PullToRefreshWebView.InternalWebViewSDK9 mInternalWebSdk = (PullToRefreshWebView.InternalWebViewSDK9) view;

            if (mWebViewClientListener != null) {
                mWebViewClientListener.onWebViewPageFinished(view, url);
            }
            
            if ("WebViewJavascriptBridge.js" != null) {
                // Injected on every finished page load, so each new document in the view gets the
                // bridge again.
                BridgeScriptInjector.injectScript(view, "WebViewJavascriptBridge.js");
            }
            // Messages queued before the bridge existed are dispatched once, in list order.
            // Setting the list to null afterwards keeps later page finishes, such as reloads, from
            // sending them again.
            if (mInternalWebSdk.getmStartupMessage() != null) {
                for (BridgeMessage m : mInternalWebSdk.getmStartupMessage()) {
                    mInternalWebSdk.dispatchMessage(m);
                }

                mInternalWebSdk.setmStartupMessage(null);
            }

        }
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(errorCode), description, failingUrl}, this, changeQuickRedirect, false, 1178,
                new Class[]{WebView.class, int.class, String.class, String.class}, void.class).isSupported) {
            return;
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Each load error is recorded with the current time before the listener is told.
        AppInfoOperateProvider.getInstance().saveH5ErrorInfo(errorCode, description, failingUrl, System.currentTimeMillis());

        if (mWebViewClientListener != null) {
            mWebViewClientListener.onWebViewReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (PatchProxy.proxy(new Object[]{view, handler, error}, this, changeQuickRedirect, false, 1179,
                new Class[]{WebView.class, SslErrorHandler.class, SslError.class}, void.class).isSupported) {
            return;
        }
        super.onReceivedSslError(view, handler, error);
        // SSL failures are recorded under the fixed code -11, with the error's own text and URL,
        // after the base class has handled the error.
        AppInfoOperateProvider.getInstance().saveH5ErrorInfo(-11, error.toString(), error.getUrl(),
                System.currentTimeMillis());
    }
    
    @Override
    public void onPageCommitVisible(WebView view, String url) {
        if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 1180,
                new Class[]{WebView.class, String.class}, void.class).isSupported) {
            return;
        }
        // Only the listener is told; the base class is not called here.
        if (mWebViewClientListener != null) {
            mWebViewClientListener.onPageCommitVisible(url);
        }
    }
    
    /**
     * Value holder that onPageStarted fills from AppConfigLib and encodes as the zipLocation JSON;
     * every field is a string.
     */
    private static class JavaScriptInfo {
        public String mName;
        public String mCode;
        public String mLetter;
        public String mLat;
        public String mLng;
        public String mAddress;
    }
}
