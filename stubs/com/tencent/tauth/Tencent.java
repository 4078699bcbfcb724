// Stand-in for the QQ SDK (not served). QQ sign-in and share are not rebuilt: login and shares go to the QQ app
// (package com.tencent.mobileqq) as an intent started for a result (request codes 11101, 10103 and 10104, with the
// app id, scope or share Bundle as extras); the QQ app answers through the caller's onActivityResult, which hands the
// result to onActivityResultData: RESULT_OK with a JSON string extra "response" completes, an int extra "error_code"
// other than 0 (with "error_msg") is an error, anything else is a cancel. Without the QQ app the listener gets an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";
    public static final String ACTION_SHARE_TO_QQ = "com.tencent.tauth.action.SHARE_TO_QQ";
    public static final String ACTION_SHARE_TO_QZONE = "com.tencent.tauth.action.SHARE_TO_QZONE";
    public static final String ACTION_PUBLISH_TO_QZONE = "com.tencent.tauth.action.PUBLISH_TO_QZONE";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    private static final Map<String, Tencent> INSTANCES = new HashMap<>();

    private final QQToken mToken;

    private Tencent(String appId) {
        mToken = new QQToken(appId);
    }

    /** One instance per app id, so a session set by one caller is seen by the others. */
    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent tencent = INSTANCES.get(appId);
        if (tencent == null) {
            tencent = new Tencent(appId);
            INSTANCES.put(appId, tencent);
        }
        return tencent;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN).setPackage(QQ_PACKAGE)
                .putExtra("app_id", mToken.getAppId()).putExtra("scope", scope);
        return start(activity, intent, REQUEST_LOGIN, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        start(activity, new Intent(ACTION_SHARE_TO_QQ).setPackage(QQ_PACKAGE)
                .putExtra("app_id", mToken.getAppId()).putExtras(params), REQUEST_QQ_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        start(activity, new Intent(ACTION_SHARE_TO_QZONE).setPackage(QQ_PACKAGE)
                .putExtra("app_id", mToken.getAppId()).putExtras(params), REQUEST_QZONE_SHARE, listener);
    }

    /** Publishes images (req_type 3, or 5 for one local image) to Qzone; answers like shareToQzone. */
    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        start(activity, new Intent(ACTION_PUBLISH_TO_QZONE).setPackage(QQ_PACKAGE)
                .putExtra("app_id", mToken.getAppId()).putExtras(params), REQUEST_QZONE_SHARE, listener);
    }

    private static int start(Activity activity, Intent intent, int requestCode, IUiListener listener) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return 0;
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(new UiError(-1, "QQ is not installed", null));
            }
            return -1;
        }
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null || (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE
                && requestCode != REQUEST_QZONE_SHARE && requestCode != 10102)) {
            return false;
        }
        int errorCode = data == null ? 0 : data.getIntExtra("error_code", 0);
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra("error_msg"), null));
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else {
            String response = data.getStringExtra("response");
            try {
                listener.onComplete(response == null ? new JSONObject() : new JSONObject(response));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "bad response", response));
            }
        }
        return true;
    }

    public String getOpenId() {
        return mToken.getOpenId();
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public String getAccessToken() {
        return mToken.getAccessToken();
    }

    public void setAccessToken(String accessToken, String expiresAt) {
        mToken.setAccessToken(accessToken, expiresAt);
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public void logout(Context context) {
        mToken.setOpenId(null);
        mToken.setAccessToken(null, "0");
    }
}
