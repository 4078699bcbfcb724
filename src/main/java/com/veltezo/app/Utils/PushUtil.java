/*
 * Keeps a message count in SharedPreferences under "message_count", using the Context saved by
 * initPushUtil. initPushUtil must run before either accessor.
 */
package com.veltezo.app.Utils;

import android.content.Context;

/**
 * Push Util<br/>
 */
public class PushUtil {

    private static Context sContext;

    public static final int DEFAULT_NUMBER = -1;

    /**
     * Each read overwrites this field, because getMessageCount always reads storage again.
     */
    private static int sMessageCount = -1;

    public static void initPushUtil(Context context) {
        sContext = context;
    }

    /**
     * Set Message count<br/>
     *
     * @param messageCount
     */
    public static void setMessageCount(int messageCount) {
        sMessageCount = messageCount;
        SharedPreferenceUtil.setSharedPreferences("message_count", messageCount, sContext);
    }

    /**
     * Get Message count<br/>
     *
     */
    public static int getMessageCount() {
        // Gives DEFAULT_NUMBER (-1) when no count was ever saved.
        sMessageCount = SharedPreferenceUtil.getSharedPreferences("message_count", sContext, DEFAULT_NUMBER);
        return sMessageCount;
    }
}
