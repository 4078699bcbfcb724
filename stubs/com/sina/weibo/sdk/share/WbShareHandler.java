// Stand-in for the Weibo SDK 4.x (not served). Weibo share is not rebuilt: shareMessage sends the message to the
// Weibo app (package com.sina.weibo) as an ACTION_SHARE intent with the installed app key and the message's parts as
// extras. The Weibo app answers by starting ACTION_SDK_REQ_ACTIVITY in the sharing app with an int extra
// EXTRA_RESULT (RESULT_OK, RESULT_CANCEL or RESULT_FAIL), which the app hands to doResultIntent. Without the Weibo app
// (or before registerApp) the sharing activity, when it is the callback, is told the share failed.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.ACTION_SHARE";
    public static final String ACTION_SDK_REQ_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    public static final String EXTRA_RESULT = "share_result";
    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_FAIL = 2;

    private final Activity mActivity;
    private boolean mRegistered;
    private int mProgressColor;

    public WbShareHandler(Activity activity) {
        mActivity = activity;
    }

    public boolean registerApp() {
        mRegistered = WbSdk.getAuthInfo() != null;
        return mRegistered;
    }

    public void setProgressColor(int color) {
        mProgressColor = color;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (mRegistered && isWeiboInstalled()) {
            Bundle extras = new Bundle();
            extras.putString("app_key", WbSdk.getAuthInfo().getAppKey());
            extras.putString("app_package", mActivity.getPackageName());
            extras.putInt("progress_color", mProgressColor);
            message.toBundle(extras);
            try {
                mActivity.startActivity(new Intent(ACTION_SHARE).setPackage(WEIBO_PACKAGE).putExtras(extras));
                return;
            } catch (ActivityNotFoundException ignored) {
                // reported as a failed share below
            }
        }
        if (mActivity instanceof WbShareCallback) {
            ((WbShareCallback) mActivity).onWbShareFail();
        }
    }

    private boolean isWeiboInstalled() {
        try {
            mActivity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(EXTRA_RESULT)) {
            return false;
        }
        switch (intent.getIntExtra(EXTRA_RESULT, RESULT_FAIL)) {
            case RESULT_OK:
                callback.onWbShareSuccess();
                break;
            case RESULT_CANCEL:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
        return true;
    }
}
