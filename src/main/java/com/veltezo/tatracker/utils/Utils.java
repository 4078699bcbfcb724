/*
 * Shared helpers for the tracker: cached screen size, string-to-number parsing with defaults, and
 * device identifier lookup. They also build a SID from a user ID, store values in one
 * SharedPreferences file, check permissions, look up process names and gate logging. Screen
 * dimensions are held in static fields that start at 0 and are filled on first use. Device
 * identifiers combine the IMEI, read only when READ_PHONE_STATE is granted, with the ANDROID_ID
 * setting, and the order of preference depends on the API level. Most methods swallow errors and
 * return an empty string or a caller-supplied default.
 */
package com.veltezo.tatracker.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.veltezo.tatracker.config.TAConfig;

import java.security.SecureRandom;
import java.util.List;

/**
 * 工具类
 */
public class Utils {
    /**
     * Cached display size in pixels. 0 means not read yet, so a reported size of 0 is read again
     * on every call.
     */
    private static int heightPixels = 0;
    private static int widthPixels = 0;
    private static final String LOG_TAG = "Talog";
    private static final String PREFERENCE_NAME = "VeltezoAppTa";
    /**
     * Shared generator for the random digits in getSID.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 获取屏幕宽度
     * 
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        // The application context's metrics are read once; later calls return the cached value
        // without consulting the context, so the width stays as first read.
        if (widthPixels == 0) {
            DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
            widthPixels = dm.widthPixels;
        }
        return widthPixels;
    }

    /**
     * 获取屏幕高度
     * 
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        // Same caching rule as getScreenWidth, applied to the height field.
        if (heightPixels == 0) {
            DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
            heightPixels = dm.heightPixels;
        }
        return heightPixels;
    }

    /**
     * 判断字符串是否为空
     * 
     * @param str
     * @return
     */
    public static boolean isNullOrEmpty(String str) {
        if (str == null) {
            return true;
        }
        // Whitespace-only strings count as empty, so "  " returns true.
        if (str.trim().equals("")) {
            return true;
        }
        return false;
    }

    /**
     * 获取当前版本名
     * 
     * @param context
     * @return
     */
    public static String getCurrentVersionName(Context context) {
        String versionName = "";
        try {
            // A missing package gives an empty version name instead of an exception.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        return versionName;
    }

    /**
     * 由ID末8位生成SID：先是8位随机数字，再是各字符按对应随机数左移后的值
     * 
     * @param userId
     * @return
     */
    public static String getSID(String userId) {
        // userId must have at least 8 characters, otherwise substring throws
        // StringIndexOutOfBoundsException; only the last 8 characters are used.
        String tail = userId.substring(userId.length() - 8);
        String shifted = "";
        String randoms = "";
        for (int i = 0; i < tail.length(); i++) {
            int rand = RANDOM.nextInt(10);
            randoms += rand;
            // The char is promoted to int, shifted left by 0 to 9 bits and appended in decimal:
            // '5' (53) with rand 2 gives "212". These values vary in length and have no separator,
            // while the first 8 characters of the result are always the random digits.
            shifted += tail.charAt(i) << rand;
        }
        return randoms + shifted;
    }

    /**
     * 获取机器信息(para:context)
     * 
     * @param context
     * @return
     */
    public static String getOnlyImei(Context context) {
        // Returns an empty string for a null context, a missing service, a missing permission, or
        // any exception.
        if (context == null) {
            return "";
        }
        String phoneImei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    phoneImei = tm.getDeviceId();
                }
            }
        } catch (Exception e) {
        }
        return phoneImei;
    }

    /**
     * 获取机器信息(para:context)
     * 
     * @param context
     * @return
     */
    public static String getDeviceID(Context context) {
        if (context == null) {
            return "";
        }
        // From API 23 on, ANDROID_ID is tried first and the IMEI only as a fallback; earlier
        // versions prefer the IMEI.
        if (Build.VERSION.SDK_INT >= 23) {
            return getMDeviceID(context);
        }
        return getBeforeMDeviceID(context);

    }

    private static String getBeforeMDeviceID(Context context) {
        String phoneImei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    phoneImei = tm.getDeviceId();
                }
            }
            // The ANDROID_ID fallback covers both a missing permission and an empty IMEI, and an
            // exception also falls back to it.
            if (isNullOrEmpty(phoneImei)) {
                phoneImei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            phoneImei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return phoneImei;
    }

    private static String getMDeviceID(Context context) {
        String phoneImei = "";
        try {
            phoneImei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // If ANDROID_ID can't be read, the method returns at once without trying the IMEI.
            return phoneImei;
        }
        try {
            if (isNullOrEmpty(phoneImei)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                        phoneImei = tm.getDeviceId();
                    }
                }
            }
        } catch (Exception e) {
        }
        return phoneImei;
    }

    /**
     * 转成Integer类型
     * 
     * @param strVal
     * @return
     */
    public static int getInteger(String strVal, int defaultVal) {
        // Input is not trimmed before parsing, so " 12" throws NumberFormatException and returns
        // the default. Overflowing values such as "3000000000" also return the default.
        if (isNullOrEmpty(strVal)) {
            return defaultVal;
        }
        try {
            return Integer.valueOf(strVal);
        } catch (NumberFormatException e) {
        }
        return defaultVal;
    }

    /**
     * 转成Long类型
     * 
     * @param strVal
     * @return
     */
    public static long getLong(String strVal, long defaultVal) {
        // Same rules as getInteger, but within the long range.
        if (isNullOrEmpty(strVal)) {
            return defaultVal;
        }
        try {
            return Long.valueOf(strVal);
        } catch (NumberFormatException e) {
        }
        return defaultVal;
    }

    /**
     * 设置share preferences
     * 
     * @param propertyName
     * @return
     */
    public static boolean setSharedPreferences(String propertyName, String propertyValue, Context context) {
        boolean isSuccess = false;
        // Setter and getter use the same file name and mode, so values written here are read back
        // by getSharedPreferences.
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(propertyName, propertyValue);
        // commit writes synchronously and reports whether the write succeeded.
        isSuccess = editor.commit();
        return isSuccess;
    }

    /**
     * 获取share preferences
     * 
     * @param context
     * @return
     */
    public static String getSharedPreferences(String propertyName, Context context) {
        String propertyValue = "";
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
        // A missing key yields an empty string.
        propertyValue = prefs.getString(propertyName, "");
        return propertyValue;
    }

    public static boolean hasPermission(Context context, String permission) {
        // A null context or a blank permission name counts as not granted, which lets callers skip
        // their own null checks.
        if (context == null || Utils.isNullOrEmpty(permission)) {
            return false;
        }
        int checkPermission = ContextCompat.checkSelfPermission(context, permission);
        return (checkPermission == PackageManager.PERMISSION_GRANTED);
    }

    /*****
     * 根据PID获取对应的进程名
     * 
     * @param pID
     * @return
     */
    public static String getAppProcessNameByPID(Context context, int pID) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses == null) {
            return "";
        }
        // Linear scan. An empty string is returned when no running process has this PID, or when
        // the service or the process list is unavailable.
        for (ActivityManager.RunningAppProcessInfo info : runningProcesses) {
            if (info != null && info.pid == pID) {
                return info.processName;
            }
        }
        return "";
    }

    /**
     * 检测是否已挂载SDCard
     * 
     * @return
     */
    public static boolean hasSDCard() {
        // Only the fully mounted state counts; a read-only mount returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /*** 本地Log
     * 
     * @param msgStr
     */
    public static void log(String msgStr) {
        // Logging is off unless TAConfig.LOG_ON is set, and null messages are logged as an empty
        // string.
        if (!TAConfig.LOG_ON) {
            return;
        }
        Log.i(LOG_TAG, msgStr == null ? "" : msgStr);
    }
}
