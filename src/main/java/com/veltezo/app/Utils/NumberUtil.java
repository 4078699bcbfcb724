/*
 * Turns strings into int, long, float, double or boolean values with a fallback. Each one-argument
 * method passes a fixed default to its two-argument twin: -1, -1, -1.0f, -1.0 or false. The
 * two-argument forms return the default for null or empty input without parsing, and for numbers
 * they log and return it when parsing throws NumberFormatException. All methods first return the
 * PatchProxy result when it reports the call as supported.
 */
package com.veltezo.app.Utils;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class NumberUtil {
    private static final String LOG_TAG = "NumberUtil";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static int getInteger(String integerString) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{integerString}, null, changeQuickRedirect, true, 365,
                new Class[]{String.class}, int.class);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // A caller cannot tell the text "-1" apart from missing or bad input.
        return getInteger(integerString, -1);
    }

    public static int getInteger(String integerString, int defaultValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{integerString, defaultValue}, null, changeQuickRedirect, true,
                366, new Class[]{String.class, int.class}, int.class);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // TextUtils.isEmpty covers both null and "".
        if (TextUtils.isEmpty(integerString)) {
            return defaultValue;
        }

        try {
            // parseInt accepts an optional sign and digits only, so " 12", "12.5" and "2147483648"
            // all end in the default.
            return Integer.parseInt(integerString);
        } catch (NumberFormatException ne) {
            LogUtil.e(LOG_TAG, "{} is not integer format.", integerString);
            return defaultValue;
        }
    }

    public static long getLong(String longString) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{longString}, null, changeQuickRedirect, true, 367,
                new Class[]{String.class}, long.class);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        // Same -1 ambiguity as getInteger.
        return getLong(longString, -1);
    }

    public static long getLong(String longString, long defaultValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{longString, defaultValue}, null, changeQuickRedirect, true, 368,
                new Class[]{String.class, long.class}, long.class);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        if (TextUtils.isEmpty(longString)) {
            return defaultValue;
        }

        try {
            // Out-of-range text such as "9223372036854775808" throws and yields the default, not a
            // wrapped value.
            return Long.parseLong(longString);
        } catch (NumberFormatException ne) {
            LogUtil.e(LOG_TAG, "{} is not long format.", longString);
            return defaultValue;
        }
    }

    public static float getFloat(String floatString) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{floatString}, null, changeQuickRedirect, true, 369,
                new Class[]{String.class}, float.class);
        if (proxyResult.isSupported) {
            return (Float) proxyResult.result;
        }
        // The default -1.0f is also a valid parse result of "-1".
        return getFloat(floatString, -1.0f);
    }

    public static float getFloat(String floatString, float defaultValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{floatString, defaultValue}, null, changeQuickRedirect, true, 370,
                new Class[]{String.class, float.class}, float.class);
        if (proxyResult.isSupported) {
            return (Float) proxyResult.result;
        }
        if (TextUtils.isEmpty(floatString)) {
            return defaultValue;
        }

        try {
            // parseFloat trims surrounding whitespace and accepts forms like "1e3" (1000.0),
            // "NaN", "Infinity" and a trailing f, so these return values rather than the default;
            // text too large for a float becomes Infinity, not the default.
            return Float.parseFloat(floatString);
        } catch (NumberFormatException ne) {
            LogUtil.e(LOG_TAG, "{} is not float format.", floatString);
            return defaultValue;
        }
    }

    public static double getDouble(String doubleString) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{doubleString}, null, changeQuickRedirect, true, 371,
                new Class[]{String.class}, double.class);
        if (proxyResult.isSupported) {
            return (Double) proxyResult.result;
        }
        return getDouble(doubleString, -1.0);
    }

    public static double getDouble(String doubleString, double defaultValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{doubleString, defaultValue}, null, changeQuickRedirect, true, 372,
                new Class[]{String.class, double.class}, double.class);
        if (proxyResult.isSupported) {
            return (Double) proxyResult.result;
        }
        if (TextUtils.isEmpty(doubleString)) {
            return defaultValue;
        }

        try {
            // Same rules as parseFloat at double precision: " 2.5 " gives 2.5 and "1e400" gives
            // Infinity.
            return Double.parseDouble(doubleString);
        } catch (NumberFormatException ne) {
            LogUtil.e(LOG_TAG, "{} is not double format.", doubleString);
            return defaultValue;
        }
    }

    public static boolean getBoolean(String booleanString) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{booleanString}, null, changeQuickRedirect, true, 373,
                new Class[]{String.class}, boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return getBoolean(booleanString, false);
    }

    public static boolean getBoolean(String booleanString, boolean defaultValue) {
        // The boolean default is packed as a Byte 1 or 0 for the proxy call, unlike the other
        // methods, which box the primitive.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{booleanString, new Byte(defaultValue ? (byte) 1 : (byte) 0)}, null,
                changeQuickRedirect, true, 374, new Class[]{String.class, boolean.class}, boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // The default is used only for null or empty text.
        if (TextUtils.isEmpty(booleanString)) {
            return defaultValue;
        }

        // parseBoolean never throws: "TRUE" gives true, while "yes" or "1" give false even when
        // the default is true.
        return Boolean.parseBoolean(booleanString);
    }
}
