package com.veltezo.app.common.webview;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.veltezo.app.Utils.DialogUtil;
import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.Utils.SsoUtil;
import com.veltezo.app.common.webview.listener.ChromeClientListener;
import com.veltezo.app.common.webview.listener.WebViewClientListener;
import com.veltezo.app.common.webview.presenter.IH5ChooseFilePresenter;
import com.veltezo.tweeker.library.R;

/**
 * WebChromeClient
 *
 */
public class VeltezoChromeClient extends WebChromeClient {

    /**
     * Reuses VeltezoWebView's tag, so chrome events are logged under the same tag.
     */
    private static final String LOG_TAG = VeltezoWebView.LOG_TAG;
    private Context mContext;
    private ChromeClientListener mChromeClientListener;

    /**
     * Used only for the GPS check and the toast in the geolocation prompt; while it is null, that
     * warning is skipped.
     */
    public void setmContext(Context context) {
        this.mContext = context;
    }

    public void setChromeClientListener(ChromeClientListener chromeClientListener) {
        this.mChromeClientListener = chromeClientListener;
    }

    public void setChooseFilePresenter(IH5ChooseFilePresenter mChooseFilePresenter) {
        this.mChooseFilePresenter = mChooseFilePresenter;
    }

    public void setWebViewClientListener(WebViewClientListener webViewClientListener){
        this.mWebViewClientListener = webViewClientListener;
    }

    /**
     * Both of these fields, like mChromeClientListener, start as null and are assigned only
     * through the setters above.
     */
    private IH5ChooseFilePresenter mChooseFilePresenter;
    private WebViewClientListener mWebViewClientListener;

    public VeltezoChromeClient() {
        super();
    }
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        LogUtil.i(LOG_TAG, "VeltezoChromeClient GeolocationPermissions, origin is {}", origin);
        // The toast only warns that device GPS is off; the permission decision below still runs
        // either way.
        if (mContext != null && !ExtendUtil.gpsIsOpen(mContext)) {
            DialogUtil.showLongPromptToast(mContext, mContext.getString(R.string.grant_permission_gps_prompt));
        }

        // Only the app's own pages get the location; other origins are refused.
        callback.invoke(origin, SsoUtil.isAppPage(origin), false);
        // The invoke above passes retain as false, so the decision is not remembered and the
        // origin is prompted again on its next request.
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        LogUtil.d(LOG_TAG, "{} -- From line {}",
                consoleMessage.message(), consoleMessage.lineNumber());
        if(mWebViewClientListener != null){
            mWebViewClientListener.onJsError(consoleMessage);
        }
        // Returning true marks the message as handled, so the WebView does not log it itself; the
        // listener receives every message through onJsError, not only errors.
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        LogUtil.i(LOG_TAG, "VeltezoChromeClient onReceivedTitle, title is {}", title);

        if (mChromeClientListener != null) {
            mChromeClientListener.updateTitle(view, title);
        }

        super.onReceivedTitle(view, title);
    }

    /**
     * newProgress runs from 0 to 100 and is forwarded unchanged.
     */
    public void onProgressChanged(WebView view, int newProgress) {
        if (mChromeClientListener != null) {
            mChromeClientListener.onProgressChanged(newProgress);
        }

        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbacks,
                                     FileChooserParams fileChooserParams) {
        if (mChooseFilePresenter != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && fileChooserParams != null
                    && fileChooserParams.getAcceptTypes() != null) {
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                boolean showChoose =  true;
                for (String acceptType : acceptTypes) {
                    if (!TextUtils.isEmpty(acceptType) && acceptType.contains("video")){ // 是否支持video.
                        mChooseFilePresenter.showRecordVideo(filePathCallbacks);
                        showChoose = false;
                        break;
                    }
                }
                if(showChoose){
                    mChooseFilePresenter.showFileChoose(filePathCallbacks, "*/*", null);
                }
            } else {
                mChooseFilePresenter.showFileChoose(filePathCallbacks, "*/*", null);
            }
        }
        // Returning true tells the WebView that the result will be delivered through
        // filePathCallbacks.
        return true;
    }

    /**
     * These openFileChooser overloads do not override anything; older WebView implementations call
     * them by name, so their signatures must not change.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        if (mChooseFilePresenter != null) {
            mChooseFilePresenter.startFileChooser(uploadFile, "*/*", null);
        }
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        if (mChooseFilePresenter != null) {
            if (!TextUtils.isEmpty(acceptType) && acceptType.contains("video")) {// 是否支持video.
                mChooseFilePresenter.startRecordVideo(uploadMsg);
            }else{
                mChooseFilePresenter.startFileChooser(uploadMsg, "*/*", null);
            }
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                String capture) {
        if (mChooseFilePresenter != null) {
            if (!TextUtils.isEmpty(acceptType) && acceptType.contains("video")){// 是否支持video.
                mChooseFilePresenter.startRecordVideo(uploadMsg);
            }else{
                // Unlike the two-argument overload, this one forwards the page's capture hint to
                // the chooser.
                mChooseFilePresenter.startFileChooser(uploadMsg, "*/*", capture);
            }
        }
    }

    /**
     * Calls each file-chooser entry point once with null or empty arguments, so a code shrinker
     * sees them as used; if a presenter is set, it receives these null callbacks.
     */
    public void cancelProguard(){
        openFileChooser(null);
        openFileChooser(null, "");
        openFileChooser(null, "", "");
        onShowFileChooser(null,null,null);
    }
}
