// Stand-in for the JPush Android SDK (a push service, not served): keeps the alias, the tags and the stopped state
// that the app hands it in the prefs file "jpush", cancels the app's notifications and filters tags by JPush's rules.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class JPushInterface {
    private static final String PREFS = "jpush";
    /** A tag: letters, digits, '_', Chinese characters and @!#$&*+=.|, at most 40 bytes in UTF-8. */
    private static final Pattern VALID_TAG = Pattern.compile("[\\w\\u4e00-\\u9fa5@!#$&*+=.|]+");
    private static final int MAX_TAG_BYTES = 40;
    private static final int MAX_TAGS = 1000;
    private static boolean sDebugMode;

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static void init(Context context) {
        prefs(context).edit().putBoolean("initialized", true).putBoolean("debug", sDebugMode).apply();
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).putInt("sequence", sequence).apply();
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        prefs(context).edit().putStringSet("tags", tags == null ? new HashSet<String>() : filterValidTags(tags))
                .putInt("sequence", sequence).apply();
    }

    public static Set<String> filterValidTags(Set<String> tags) {
        Set<String> valid = new HashSet<>();
        for (String tag : tags) {
            if (tag != null && VALID_TAG.matcher(tag).matches()
                    && tag.getBytes(StandardCharsets.UTF_8).length <= MAX_TAG_BYTES && valid.size() < MAX_TAGS) {
                valid.add(tag);
            }
        }
        return valid;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
