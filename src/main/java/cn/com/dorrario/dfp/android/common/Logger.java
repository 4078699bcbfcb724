package cn.com.dorrario.dfp.android.common;

import android.util.Log;

/**
 * 设备指纹日志（页面生成版本）：位置、步骤、信息
 */
public class Logger {

    private static final String TAG = "DFP";

    public static void logDebug(String where, String step, String msg) {
        Log.d(TAG, where + step + msg);
    }

    public static void logError(String where, String step, String msg) {
        Log.e(TAG, where + step + msg);
    }

    public static void logWarn(String where, String step, String msg) {
        Log.w(TAG, where + step + msg);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
