/*
 * Supplies a device token that stays the same across calls. getToken first tries a device ID, read
 * from SharedPreferences or from TelephonyManager, then falls back to a stored random UUID, and
 * keeps the result in a static cache. Each source writes its value to SharedPreferences the first
 * time it gets one, so later processes read it back without querying the phone service again.
 */
package com.veltezo.app;

import android.Manifest;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.Utils.SharedPreferenceUtil;

import java.util.UUID;

public class TokenIdProvider {
    private static final String TAG = TokenIdProvider.class.getSimpleName();
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holds the token for the rest of the process once set; getToken being synchronized guards it.
     */
    private static String cachedToken;

    @NonNull
    public static synchronized String getToken(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 103, new Class[]{Context.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        if (TextUtils.isEmpty(cachedToken)) {
            cachedToken = readDeviceId(context);
            // readDeviceId can return null or empty when there is no context, permission or usable
            // ID; readOrCreateUuid always yields a non-empty string.
            if (TextUtils.isEmpty(cachedToken)) {
                cachedToken = readOrCreateUuid(context);
            }
        }
        LogUtil.i(TAG, "sToken ID is " + cachedToken);
        return cachedToken;
    }

    @Nullable
    private static String readDeviceId(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 104, new Class[]{Context.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        if (context == null) {
            return null;
        }

        String id = SharedPreferenceUtil
                .getSharedPreferences("token_deviceId", context);
        // The telephony lookup runs only when nothing is stored. Without the phone service or
        // READ_PHONE_STATE, id keeps the stored empty or null value.
        if (TextUtils.isEmpty(id)) {
            try {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null && ExtendUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    id = tm.getDeviceId();
                    // An ID made only of zeros, such as "000000", is rejected and turned into "",
                    // so the UUID fallback takes over.
                    if (!TextUtils.isEmpty(id) && !id.matches("0+")) {
                        SharedPreferenceUtil.setSharedPreferences(
                                "token_deviceId", id, context);
                    } else {
                        id = "";
                    }
                }
            } catch (Exception ignored) {
            }
        }
        LogUtil.i(TAG, "device ID is " + id);
        return id;
    }

    @NonNull
    private static String readOrCreateUuid(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 105, new Class[]{Context.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        String uuid;

        if (context == null) {
            // Without a context the UUID is not stored, so it lasts only as long as cachedToken
            // does.
            uuid = UUID.randomUUID().toString().replace("-", "");
        } else {
            uuid = SharedPreferenceUtil
                    .getSharedPreferences("token_UUID", context);

            if (TextUtils.isEmpty(uuid)) {
                // The 36-character UUID text minus its four hyphens gives 32 hex characters.
                uuid = UUID.randomUUID().toString().replace("-", "");
                SharedPreferenceUtil.setSharedPreferences("token_UUID",
                        uuid, context);
            }
        }
        LogUtil.i(TAG, "uuid ID is " + uuid);
        return uuid;
    }
}
