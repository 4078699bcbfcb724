/*
 * Formats and compares times with SimpleDateFormat. getAllFormatStr uses one shared static
 * formatter for ALL_TIME_STRING under Locale.CHINA, while the other methods build a new formatter
 * from the caller's pattern on each call. Both compareDate overloads rank a missing value below a
 * present one. Otherwise they compare the two times as strings in that pattern, so detail finer
 * than the pattern is ignored. Each method first offers its call to PatchProxy.proxy.
 */
package com.veltezo.app.Utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 *
 */

public class TimeUtilLib {
    /**
     * "HH" is the 0 to 23 hour.
     */
    public static final String ALL_TIME_STRING = "yyyy-MM-dd HH:mm:ss";
    private static final String LOG_TAG = TimeUtilLib.class.getSimpleName();
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * One SimpleDateFormat instance is shared by all callers of getAllFormatStr; SimpleDateFormat
     * keeps mutable state and is not synchronized.
     */
    private static final SimpleDateFormat ALLFORMAT = new SimpleDateFormat(ALL_TIME_STRING, Locale.CHINA);

    public static String getAllFormatStr(long time) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{time}, null, changeQuickRedirect, true, 463, new Class[]{long.class}, String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // time is in epoch milliseconds and is rendered in the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return ALLFORMAT.format(calendar.getTime());
    }

    /**
     * 比较时间大小，如果first > sec 返回 > 0 兼容String和Date都一样的
     */
    public static int compareDate(String format, String first, String sec) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{format, first, sec}, null, changeQuickRedirect, true, 464, new Class[]{String.class, String.class, String.class}, int.class);
        if (patchProxyResult.isSupported) {
            return (int) patchProxyResult.result;
        }
        // Blank first is checked before sec; two blank values compare as equal.
        SimpleDateFormat df = new SimpleDateFormat(format);
        //list按照时间降序排列, 空的情况下排在后面
        if (StringUtil.isNullOrEmpty(first)) {
            //first为空则为前面的为降序
            return StringUtil.isNullOrEmpty(sec) ? 0 : -1;
        } else if (StringUtil.isNullOrEmpty(sec)) {
            return 1;
        }
        //按格式化后的字符串比较
        String timeA = "";
        String timeB = "";
        try {
            // Parsing and then re-formatting pads fields to the pattern, so string order follows
            // time order when the pattern runs from year down to seconds. If first fails to parse,
            // both strings stay "" and the result is 0; if only sec fails, the result is positive.
            timeA = df.format(df.parse(first));
            timeB = df.format(df.parse(sec));
        } catch (ParseException e) {
            LogUtil.e(LOG_TAG, "date format error", e);
        }
        return timeA.compareTo(timeB);


    }


    /**
     * 比较时间大小，如果first > sec 返回 > 0 兼容String和Date都一样的
     */
    public static int compareDate(String format, Date first, Date sec) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{format, first, sec}, null, changeQuickRedirect, true, 465, new Class[]{String.class, Date.class, Date.class}, int.class);
        if (patchProxyResult.isSupported) {
            return (int) patchProxyResult.result;
        }
        SimpleDateFormat df = new SimpleDateFormat(format);
        //list按照时间降序排列, 空的情况下排在后面
        if (first == null) {
            //first为空则为前面的为降序
            return sec == null ? 0 : -1;
        } else if (sec == null) {
            return 1;
        }
        //按格式化后的字符串比较
        String timeA = df.format(first);
        String timeB = df.format(sec);
        return timeA.compareTo(timeB);
    }


    /**
     * 获取当前格式化的时间
     *
     * @return
     */
    public static String getCurrentTime(String format) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{format}, null, changeQuickRedirect, true, 466, new Class[]{String.class}, String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // A fresh formatter is built on each call, using the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date());
    }

}
