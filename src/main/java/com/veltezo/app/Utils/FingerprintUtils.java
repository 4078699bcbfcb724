/*
 * Wraps the FRMS device-fingerprint SDK. init starts the SDK with a context and gives it the
 * customer id and script URL; the callback variants then ask the shared FRMS instance for a
 * fingerprint and forward the result or the error. The two synchronous getFingerprintData
 * overloads make no SDK call and return an empty string.
 */
package com.veltezo.app.Utils;

import android.content.Context;

import cn.com.dorrario.dfp.android.FRMS;
import cn.com.dorrario.dfp.android.obj.customer.DFPCallback;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 获取指纹工具类
 */
public class FingerprintUtils {
    private static final String URL = "http://fingerprint-api.example/public/downloads/frms-fingerprint.js?custID=YOUR_CUST_ID&serviceUrl=http://fingerprint-api.example/public/generate/jsonp&channel=AND&loadSource=script";
    /**
     * The same value appears as the custID query parameter inside URL.
     */
    private static final String CUST_ID = "YOUR_CUST_ID";
    /**
     * Timeout that the callback-only overload passes to FRMS.getFingerPrint.
     */
    private static final int TIME_OUT = 2;

    static String TAG = "FingerprintUtils";

    public static ChangeQuickRedirect changeQuickRedirect;

    public static void init(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 291, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, null, changeQuickRedirect, true, 291, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // startup runs first; the setters then configure the shared FRMS instance that later
        // getFingerPrint calls use.
        FRMS.instance().startup(context);
        FRMS.instance().setCustID(CUST_ID);
        FRMS.instance().setURL(URL);
    }


    /**
     * 已废弃，始终返回空字符串
     */
    @Deprecated
    public static String getFingerprintData() {
        return getFingerprintData(true);
    }

    public static void getFingerprintData(final Callback callback) {
        if (PatchProxy.isSupport(new Object[]{callback}, null, changeQuickRedirect, true, 292, new Class[]{Callback.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{callback}, null, changeQuickRedirect, true, 292, new Class[]{Callback.class}, Void.TYPE);
            return;
        }
        getFingerprintData(TIME_OUT, callback);
    }

    public static void getFingerprintData(int time, final Callback callback) {
        if (PatchProxy.isSupport(new Object[]{new Integer(time), callback}, null, changeQuickRedirect, true, 293, new Class[]{Integer.TYPE, Callback.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(time), callback}, null, changeQuickRedirect, true, 293, new Class[]{Integer.TYPE, Callback.class}, Void.TYPE);
            return;
        }
        // Adapts the SDK's DFPCallback to this class's Callback. Results are forwarded and logged
        // only when callback is non-null, so passing null discards them.
        FRMS.instance().getFingerPrint(time, new DFPCallback() {
            @Override
            public void onSuccess(String s) {
                if (PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, 294, new Class[]{String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[]{s}, this, changeQuickRedirect, false, 294, new Class[]{String.class}, Void.TYPE);
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(s);
                    LogUtil.d(FingerprintUtils.TAG, "getFingerPrint " + s);
                }
            }

            @Override
            public void onFailed(String s) {
                if (PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, 295, new Class[]{String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[]{s}, this, changeQuickRedirect, false, 295, new Class[]{String.class}, Void.TYPE);
                    return;
                }
                if (callback != null) {
                    callback.onFailed(s);
                    // The error string may be null, so it is appended to the log message only when
                    // present.
                    LogUtil.e(FingerprintUtils.TAG, (s != null) ? "getFingerPrint failed " + s : "getFingerPrint failed");
                }

            }
        });
    }

    /**
     * 已废弃，始终返回空字符串。
     *
     * @param useCache 未使用。
     */
    @Deprecated
    public static String getFingerprintData(boolean useCache) {
        // The flag is ignored and no SDK call is made.
        return "";
    }

    /**
     * Receives the outcome forwarded from the SDK callback's onSuccess or onFailed.
     */
    public interface Callback {
        /**
         * 获取设备指纹成功
         */
        void onSuccess(String result);

        /**
         * 获取设备指纹失败
         */
        void onFailed(String error);
    }
}
