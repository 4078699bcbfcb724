/*
 * Opens a WeChat mini program described by a URI's query parameters, using the WeChat OpenSDK.
 * WeChatMini checks that the app is installed through isWeiXinInstalled, then reads userName,
 * wxPath and an optional JSON parameters value. It then sends a WXLaunchMiniProgram request for
 * the release build. isWeiXinInstalled turns any SDK exception into false.
 */
package com.veltezo.app.sso;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.veltezo.app.Utils.DialogUtil;
import com.veltezo.app.Utils.JsonUtil;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.Utils.StringUtil;
import com.veltezo.app.sso.model.UrlParameter;
import com.veltezo.tweeker.library.R;

public class WeChatMiniManager {

    private final static String TAG = "WeChatMiniManager";
    private static final String PARAMETERS = "parameters";
    private static final String PARAMETER_USER_NAME = "userName";
    private static final String PARAMETER_PATH = "wxPath";

    /**
     * Returns false for a null argument, a missing app, or a userName and path that StringUtil
     * rejects. It returns true once the request is sent, without checking the result of sendReq.
     */
    public static boolean WeChatMini(Context context, Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        if (!isWeiXinInstalled(context)) {
            DialogUtil.showShortPromptToast(context, R.string.lib_wechat_not_install_for_mini);
            return false;
        }
        String userName = "";
        String path = "";
        try {
            userName = uri.getQueryParameter(PARAMETER_USER_NAME);
            path = uri.getQueryParameter(PARAMETER_PATH);
            String parameters = uri.getQueryParameter(PARAMETERS);

            // With wxPath "pages/index" and a parameters JSON whose url field is "a", the path
            // becomes "pages/index?url=a". The url value is appended percent-encoded.
            if (StringUtil.isAllNotNullOrEmpty(path, parameters)) {
                UrlParameter urlParameter = JsonUtil.decode(parameters, UrlParameter.class);
                if (urlParameter != null && !TextUtils.isEmpty(urlParameter.url)) {
                    path += "?url=" + Uri.encode(urlParameter.url);
                }
            }

        } catch (Exception e) {
            // A failure here is only logged, and whatever userName and path were read before it
            // are still used.
            LogUtil.e(TAG, e.getMessage());
        }
        // StringUtil.isAllNullOrEmpty decides whether the userName and path pair is unusable.
        if (StringUtil.isAllNullOrEmpty(userName, path)) {
            return false;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版, 发布版打开该字段请忽略哦
        api.sendReq(req);//拉起
        return true;

    }

    /**
     * A null context or any exception from the SDK gives false.
     */
    private static boolean isWeiXinInstalled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            IWXAPI api =  WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WECHAT_APP_ID");
            return api.isWXAppInstalled();
        } catch (Exception e)  {

        }
        return false;
    }
}
