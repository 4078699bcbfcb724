/*
 * Stores a passport token as JSON in shared preferences under the key "password_token" and checks
 * whether it has expired. save turns the token's relative lifetime into an absolute expiry time,
 * and isValid compares that time with the current clock.
 */
package com.veltezo.app;

import android.content.Context;

import com.veltezo.app.Utils.JsonUtil;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.Utils.SharedPreferenceUtil;
import com.veltezo.app.model.PassportTokenData;

/**
 * 通行证token存取工具类
 */
public class PassportTokenStore {

    private static final String LOG_TAG = PassportTokenStore.class.getSimpleName();

    /**
     * 保存token
     */
    public static void save(Context context, PassportTokenData tokenData) {
        // A null context or null token skips the save without notice.
        if (context == null || tokenData == null) return;
        // 把有效时长换算成token的过期时间点
        tokenData.expireTime = System.currentTimeMillis() + tokenData.expire;
        try {
            // The stored object is changed in place: expire is in milliseconds, so expire
            // 7,200,000 saved at time T gives expireTime T + 7,200,000, which is two hours.
            // Encoding or storage errors are only logged and the caller is not told.
            SharedPreferenceUtil.setSharedPreferences("password_token", JsonUtil.encode(tokenData), context);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "save passport token error: ", e);
        }
    }

    /**
     * 判断是否有效
     */
    public static boolean isValid(Context context) {
        PassportTokenData passportTokenData = load(context);
        if (passportTokenData == null) {
            return false;
        } else {
            // Strict comparison: the token counts as expired from its expireTime millisecond
            // onward.
            return passportTokenData.expireTime > System.currentTimeMillis();
        }
    }

    /**
     * 加载token
     */
    public static PassportTokenData load(Context context) {
        try {
            String json = SharedPreferenceUtil.getSharedPreferences("password_token", context);
            // Any exception while reading or decoding returns null, which isValid treats as
            // invalid.
            return JsonUtil.decode(json, PassportTokenData.class);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "get passport token error: ", e);
            return null;
        }
    }

}
