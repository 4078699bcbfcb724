package cn.com.dorrario.dfp.android.common;

import android.util.Log;

/**
 * 设备指纹日志（同步版本）
 */
public class DeviceInfoLogger {

    private static final String TAG = "DFP";

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /** 配置值不合法时的提示 */
    public static void caution(String msg) {
        Log.w(TAG, "caution: " + msg);
    }

    public static void logException(String msg) {
        Log.e(TAG, "exception: " + msg);
    }
}
