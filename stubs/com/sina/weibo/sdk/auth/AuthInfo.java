// Stand-in for the Weibo SDK 4.x (not served): the app key the app registers with (the redirect URL and scope only
// matter to Weibo's web sign-in, which is not rebuilt).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String mAppKey;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        mAppKey = appKey;
    }

    public String getAppKey() {
        return mAppKey;
    }
}
