/*
 * Decides whether a link from a web page is handled natively: it returns true when it consumed the
 * link and false to let the web view load it. The nearby-scenic channel path is checked first for
 * any scheme. After that the scheme picks a branch: app-scheme paths go to the action presenter or
 * IH5Action; tel and mailto open external apps; http and https links are checked for login,
 * signup, the mobile home page and media or document files; weixin and alipays links open those
 * apps. Without a presenter nothing is handled, while a missing IH5Action only disables the login
 * and register branches.
 */
package com.veltezo.app.common.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.DialogUtil;
import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.common.webview.presenter.IH5ProtocolActionPresenter;
import com.veltezo.app.model.LoginUrlModel;
import com.veltezo.appcatch.model.ProtocolCollect;
import com.veltezo.tweeker.library.R;

import java.util.List;
import java.util.regex.Pattern;

/**
 * H5 协议管理类
 *
 */
public class H5ProtocolManager {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 协议-urlscheme
     */
    public static final String VELTEZO_SCHEME = "tuniuapp";
    public static final String HTTP_SCHEME = "http";
    public static final String HTTPS_SCHEME = "https";
    public static final String TEL = "tel";
    public static final String MAIL = "mailto";
    public static final String WX_SCHEME = "weixin";
    public static final String ALI_SCHEME = "alipays";
    public static final String M_HOME = "(http://m.travel.example[/]?)|(http://m.travel.example[/]?#.*$)";
    public static final String M_HOME_URL = "http://m.travel.example";
    public static final String H5_TITLE = "h5_title";
    public static final String H5_URL = "h5_url";

    /**
     * Each is compared for exact equality with the link's path under the app scheme, so "/close/"
     * does not match "/close".
     */
    public static final String H5_STATUS = "/status";
    public static final String H5_SHARE = "/share";
    public static final String H5_CLOSE = "/close";
    public static final String H5_BACK = "/back";
    public static final String H5_LOGIN = "/login";
    public static final String H5_LOGOUT = "/logout";
    public static final String H5_REGISTER = "/register";
    public static final String H5_UPDATE_TITLE = "/updateWebInfo";

    /**
     * Checked before any scheme dispatch, so this path is claimed whatever the scheme or host.
     */
    public static final String H5_SCENIC_NEARBY_LIST = "/scenic_channel/scenicnearbylist";

    private Context mContext;
    private IH5ProtocolActionPresenter mActionPresenter;
    private IH5Action mIH5Action;

    /**
     * The context starts every external activity; the presenter and the IH5Action may each be
     * null, with the effects noted in protocolParseUtils.
     */
    public H5ProtocolManager(Context context, IH5ProtocolActionPresenter actionPresenter, IH5Action iH5Action) {
        mContext = context;
        mActionPresenter = actionPresenter;
        mIH5Action = iH5Action;
    }

    public boolean protocolParseUtils(String protocolString, WebView wv) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{protocolString, wv}, this, changeQuickRedirect, false, 1210,
                new Class[]{String.class, WebView.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // With no presenter, every link is declined and the web view loads it normally.
        if (mActionPresenter == null) {
            return false;
        }

        Uri uri = Uri.parse(protocolString);
        String scheme = uri.getScheme();
        ProtocolCollect protocolCollector = new ProtocolCollect();
        protocolCollector.fromUrl = wv.getUrl();
        protocolCollector.protocolType = "h5";
        protocolCollector.protocolScheme = scheme;
        protocolCollector.protocolPath = uri.getPath();
        protocolCollector.protocolHost = uri.getHost();

        // An https link whose path equals the channel path also triggers loadLocation here and is
        // consumed.
        if (protocolChannelParse(uri)) {
            return true;
        }

        if (VELTEZO_SCHEME.equals(scheme)) {
            String path = uri.getPath();
            if (H5_CLOSE.equals(path)) {
                mActionPresenter.currentWindowClose();
                return true;
            } else if (H5_BACK.equals(path)) {
                mActionPresenter.currentViewBack();
                return true;
            } else if (H5_SHARE.equals(path)) {
                // Share, status and title updates return the presenter's own answer, so a false
                // lets the web view load the link.
                return mActionPresenter.h5Share(wv, uri);
            } else if (H5_LOGIN.equals(path) && mIH5Action != null) {
                LoginUrlModel model = new LoginUrlModel();
                model.url = protocolString;
                mIH5Action.startLoginActivity(mContext);
                return true;
            } else if (H5_LOGOUT.equals(path)) {
                mActionPresenter.showLogoutDialog();
                return true;
            } else if (H5_REGISTER.equals(path) && mIH5Action != null) {
                mIH5Action.startRegistActivity(mContext);
                return true;
            } else if (H5_STATUS.equals(path)) {
                return mActionPresenter.h5Status(uri);
            } else if (H5_UPDATE_TITLE.equals(path)) {
                return mActionPresenter.h5UpdateTitle(uri, wv);
            } else if (mActionPresenter.toNativeActivity(path)) {
                return true;
            }
        } else if (TEL.equals(scheme) || MAIL.equals(scheme)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Asks the package manager, through the application context, which activities can view
            // this tel or mailto URI.
            List<ResolveInfo> resolveInfo = AppConfigLib.getContext().getPackageManager().queryIntentActivities(intent, 
                    PackageManager.MATCH_DEFAULT_ONLY);

            // With no handler, mailto shows a toast and declines. A tel link still tries to start
            // the activity and returns false only if that throws ActivityNotFoundException.
            if (resolveInfo == null || resolveInfo.size() == 0) {
                if (MAIL.equals(scheme)) {
                    DialogUtil.showShortPromptToast(AppConfigLib.getContext().getApplicationContext(), R.string.no_email);
                    return false;
                }
            }
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                return false;
            }
            return true;
        } else if (ExtendUtil.isHttpOrHttpsScheme(scheme)) {
            String path = uri.getPath();
            if (path != null) {
                // The path checks use endsWith, so "/account/login" and "/user/signup" are claimed
                // too.
                if (path.endsWith("/login") && mIH5Action != null) {
                    LoginUrlModel model = new LoginUrlModel();
                    model.url = protocolString;
                    mIH5Action.startLoginActivity(mContext);
                    return true;
                } else if (path.endsWith("/signup") && mIH5Action != null) {
                    mIH5Action.startRegistActivity(mContext);
                    return true;
                } else if (Pattern.compile(M_HOME).matcher(protocolString).matches()) {
                    mActionPresenter.jumpToHomeActivity();
                    return true;
                } else if (protocolString.endsWith(".mp4")
                        || protocolString.endsWith(".3gp")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "video/*");
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        return false;
                    }
                    return true;
                } else if (protocolString.endsWith(".apk")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        return false;
                    }
                    return true;
                } else if (protocolString.endsWith(".pdf")
                        || protocolString.endsWith(".doc")
                        || protocolString.endsWith(".txt")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        return false;
                    }
                    return true;
                }
            }
        } else if (WX_SCHEME.equals(scheme)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // A weixin link is consumed whether or not an app could open it, so the web view
                // never loads it.
                return true;
            }
            return true;
        } else if (ALI_SCHEME.equals(scheme)) {
            // Any failure to open an alipays link shows an install prompt, and the link is
            // consumed either way.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                mContext.startActivity(intent);
            } catch (Exception e) {
                DialogUtil.showShortPromptToast(mContext, R.string.install_alipay);
            }
            return true;
        }
        // Reached for unknown schemes, for http and https links with a null path or no matching
        // rule, and for app-scheme paths the presenter declined.
        return false;
    }

    /**
     * 新业务频道协议处理
     * @param uri
     * @return
     */
    private boolean protocolChannelParse(Uri uri) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 1211,
                new Class[]{Uri.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Only the path is compared; the scheme and host are ignored.
        String path = uri.getPath();
        if (H5_SCENIC_NEARBY_LIST.equals(path)) {
            mActionPresenter.loadLocation();
            return true;
        }

        return false;
    }
}
