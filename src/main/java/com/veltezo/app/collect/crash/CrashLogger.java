/*
 * Wraps Android logging under one tag behind a static on/off switch that starts false, so every
 * call does nothing until setLogEnabled(true); the crash handler sets the switch from its builder
 * in init.
 */
package com.veltezo.app.collect.crash;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * <p>Get stack message of crash information
 */
public final class CrashLogger {

    private static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void logInfo(String msg) {
        if (!logEnabled) {
            return;
        }
        Log.i("VeltezoCrash", msg);
    }

    public static void logError(String msg) {
        if (!logEnabled) {
            return;
        }
        Log.e("VeltezoCrash", msg);
    }

    public static void logThrowable(Throwable t) {
        if (!logEnabled || t == null) {
            return;
        }
        Log.e("VeltezoCrash", getStackTraceString(t));
    }

    /**
     * Builds one string by printing the throwable's trace and then each cause's trace in turn,
     * until getCause returns null.
     */
    private static String getStackTraceString(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        Throwable t = e;
        while (t != null) {
            t.printStackTrace(pw);
            t = t.getCause();
        }
        String logStack = sw.toString();
        pw.close();
        return logStack;
    }
}
