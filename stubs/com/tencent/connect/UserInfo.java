// Stand-in for the QQ SDK (not served): reads the signed-in user's profile with a GET to the QQ open API
// (sApiUrl, with access_token, oauth_consumer_key and openid) on a background thread, and answers on the main thread:
// the JSON reply when its "ret" is 0, otherwise an error.
package com.tencent.connect;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UserInfo {
    public static String sApiUrl = "https://graph.qq.com/user/get_user_info";

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final String url = Uri.parse(sApiUrl).buildUpon()
                .appendQueryParameter("access_token", String.valueOf(mToken.getAccessToken()))
                .appendQueryParameter("oauth_consumer_key", mToken.getAppId())
                .appendQueryParameter("openid", String.valueOf(mToken.getOpenId())).build().toString();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                    connection.disconnect();
                    JSONObject json = new JSONObject(body.toString("UTF-8"));
                    int ret = json.optInt("ret", 0);
                    result = ret == 0 ? json : new UiError(ret, json.optString("msg"), json.toString());
                } catch (Exception e) {
                    result = new UiError(-2, "network error", e.toString());
                }
                final Object answer = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer instanceof UiError) {
                            listener.onError((UiError) answer);
                        } else {
                            listener.onComplete(answer);
                        }
                    }
                });
            }
        }).start();
    }
}
