/*
 * Formats millisecond durations as clock text, finds the Activity behind a Context by unwrapping
 * ContextWrapper layers, and stores, reads and clears per-key int playback positions in a
 * preferences store named by VIDEO_PLAYER_PROGRESS. Every method except getActivity first offers
 * the call to the Robust patch proxy and returns the patched result when one is supported. Save,
 * read and clear must share the same store name and key for a saved position to be found again.
 */
package com.veltezo.app.common.view.videoplay;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.Utils.SharedPreferenceUtil;

import java.util.Formatter;
import java.util.Locale;

/**
 * Util class for video control.
 * 
 */
public class VideoUtils {
    
    /**
     * Store name used by all three progress methods: it is passed to SharedPreferenceUtil when
     * saving and reading, and opened directly when clearing.
     */
    private static final String VIDEO_PLAYER_PROGRESS = "VIDEO_PROGRESS";
    private static final String BEGIN_TIME = "00:00";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String stringForTime(int timeMs) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(timeMs)}, null, changeQuickRedirect, true, 1129,
                new Class[]{int.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        
        // Zero, negative times and anything of a full day (86,400,000 ms) or more all give
        // "00:00", so the hours shown never exceed 23.
        if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) {
            return BEGIN_TIME;
        }

        // Integer division drops sub-second remainders. For example, 3,725,900 ms gives 3725 s,
        // which yields hours 1, minutes 62 % 60 = 2 and seconds 3725 % 60 = 5, printed as
        // "1:02:05".
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        StringBuilder stringBuilder = new StringBuilder();
        // The default locale decides the digits the Formatter prints.
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());

        // Hours are shown only when nonzero and are not zero-padded. Otherwise, for example,
        // 65,000 ms prints as "01:05".
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    public static Activity scanForActivity(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1130,
                new Class[]{Context.class}, Activity.class);
        if (result.isSupported) {
            return (Activity) result.result;
        }
        if (context == null) {
            return null;
        }
        
        // Recurses through each wrapper's base context until it finds an Activity or reaches a
        // context that is not a wrapper. An application context ends in null.
        if (context instanceof Activity) {
            return (Activity)context;
        } else if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper)context).getBaseContext());
        }

        return null;
    }
    
    /**
     * Gives the same answer as scanForActivity, but returns an Activity argument directly without
     * going through the patch proxy.
     */
    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        }
        
        if (context instanceof Activity) {
            return (Activity)context;
        }
        
        return scanForActivity(context);
    }

    /**
     * Save current playing progress
     * @param context
     * @param key
     * @param time
     */
    public static void saveProgress(Context context, String key, int time) {
        if (PatchProxy.proxy(new Object[]{context, key, new Integer(time)}, null, changeQuickRedirect, true, 1131,
                new Class[]{Context.class, String.class, int.class}, void.class).isSupported) {
            return;
        }
        SharedPreferenceUtil.setSharedPreferences(VIDEO_PLAYER_PROGRESS, key, time, context); 
    }

    /**
     * Get latest played progress
     * @param context
     * @param key
     * @return last played progress
     */
    public static int getSavedProgress(Context context, String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, key}, null, changeQuickRedirect, true, 1132,
                new Class[]{Context.class, String.class}, int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // A missing key reads as 0, so a position cleared to 0 and one never saved look the same
        // to callers.
        return SharedPreferenceUtil.getSharedPreferences(VIDEO_PLAYER_PROGRESS, key, context , 0); 
    }

    /**
     * Clear saved progress
     * @param context
     * @param key
     */
    public static void clearSavedProgress(Context context, String key) {
        if (PatchProxy.proxy(new Object[]{context, key}, null, changeQuickRedirect, true, 1133,
                new Class[]{Context.class, String.class}, void.class).isSupported) {
            return;
        }
        // A null or empty key wipes every saved position. A real key is overwritten with 0 rather
        // than removed. Both writes go through apply, so they are committed asynchronously.
        if (TextUtils.isEmpty(key)) {
            context.getSharedPreferences(VIDEO_PLAYER_PROGRESS, 0).edit().clear().apply();
        } else {
            context.getSharedPreferences(VIDEO_PLAYER_PROGRESS, 0).edit().putInt(key, 0).apply();
        }
    }
}
