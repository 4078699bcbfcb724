/*
 * Produces a per-install identifier string, cached in a static field after the first non-empty
 * result. getToken tries getDeviceId first, which reads a stored telephony id, asks the telephony
 * service, or falls back to the secure Android id. Only when that yields nothing does it use
 * getUuid, which reads or creates a random id kept in shared preferences.
 */
package com.veltezo.app;

import android.content.Context;
import android.provider.Settings;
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

/**
 * 获取设备唯一标识.
 */
public class DeviceToken {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = DeviceToken.class.getSimpleName();

    /**
     * Process-wide cache set by getToken. Once non-empty, it is returned on every later call
     * without reading preferences again.
     */
    private static String sToken;


    @NonNull
    public synchronized static String getToken(Context context) {
        // When PatchProxy reports the call as supported, the patched result is returned and the
        // body below is skipped. The same guard opens every method in this class.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 129,
                new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (TextUtils.isEmpty(sToken)) {
            sToken = getDeviceId(context);

            // The device id comes back null or empty when the context is null, the permission is
            // missing or no id is available, so the stored UUID takes over.
            if (TextUtils.isEmpty(sToken)) {
                sToken = getUuid(context);
            }
        }

        LogUtil.i(TAG, "sToken ID is " + sToken);
        return sToken;
    }

    /**
     * Get the device id, from the stored value or else from the telephony service or the android id
     */
    @Nullable
    private static String getDeviceId(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 130,
                new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (context == null) {
            return null;
        }
        // A previously stored telephony id is returned as is, without asking the telephony service
        // again.
        String deviceId = SharedPreferenceUtil.getSharedPreferences("token_deviceId", context);
        if (TextUtils.isEmpty(deviceId)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null && ExtendUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                    deviceId = tm.getDeviceId();
                    // The pattern "0+" rejects ids made only of zeros, e.g. "000000000000000".
                    // Only an id that passes is stored; the Android id fallback is not.
                    if (!TextUtils.isEmpty(deviceId) && !deviceId.matches("0+")) {
                        //存储deviceid
                        SharedPreferenceUtil.setSharedPreferences("token_deviceId", deviceId, context);
                    } else {
                        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        if (TextUtils.isEmpty(deviceId)) {
                            deviceId = "";
                        }
                    }
                }
            } catch (Exception e) {
                // keep the value read so far
            }
        }

        LogUtil.i(TAG, "device ID is " + deviceId);
        return deviceId;
    }

    /**
     * Get the stored UUID, generating and storing a new one if there is none
     */
    @NonNull
    private static String getUuid(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 131,
                new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String uuid;
        if (context == null) {
            // Without a context nothing is stored, so each such call yields a new id. Removing the
            // four hyphens leaves 32 hex characters from the 36-character UUID text.
            uuid = UUID.randomUUID().toString().replace("-", "");
        } else {
            uuid = SharedPreferenceUtil.getSharedPreferences("token_UUID", context);
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString().replace("-", "");
                //存储UUID
                SharedPreferenceUtil.setSharedPreferences("token_UUID", uuid, context);
            }
        }
        LogUtil.i(TAG, "uuid ID is " + uuid);
        return uuid;
    }
}
