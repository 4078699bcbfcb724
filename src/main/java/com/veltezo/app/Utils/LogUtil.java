package com.veltezo.app.Utils;

import android.util.Log;

/**
 * The app's log: each message may hold "{}" placeholders, filled in order from the arguments; a Throwable given last
 * is logged with its stack trace.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void v(String tag, String msg, Object... args) {
        Log.v(tag, format(msg, args), lastThrowable(args));
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args), lastThrowable(args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args), lastThrowable(args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args), lastThrowable(args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args), lastThrowable(args));
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
    }

    static String format(String msg, Object... args) {
        if (msg == null || args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        StringBuilder out = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int at = msg.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            out.append(msg, from, at).append(arg);
            from = at + 2;
        }
        return out.append(msg.substring(from)).toString();
    }

    private static Throwable lastThrowable(Object... args) {
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            return (Throwable) args[args.length - 1];
        }
        return null;
    }
}
