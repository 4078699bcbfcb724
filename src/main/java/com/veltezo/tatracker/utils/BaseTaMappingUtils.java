/*
 * Static string builders for tracking paths and event names. getHeadText prefixes a screen name
 * with a fixed path, assembleSlash joins path parts with "/", and assembleTaEventString joins
 * event parts with "_". The resource helpers fetch Android string resources and return null when
 * an input check fails. None of the methods keeps state between calls.
 */
package com.veltezo.tatracker.utils;

import android.content.res.Resources;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 与Ta映射相关的工具类。
 * <p/>
 * 用于自定义事件的字符串拼接。
 */
public class BaseTaMappingUtils {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 拼接TA路径的头部
     */
    public static String getHeadText(String screenName) {
        // When PatchProxy reports an installed patch for this method, the patch's result is
        // returned and the body is skipped.
        if (PatchProxy.isSupport(new Object[]{screenName}, null, changeQuickRedirect, true, 2318, new Class[]{String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{screenName}, null, changeQuickRedirect, true, 2318, new Class[]{String.class}, String.class);
        }
        // Plain concatenation: "Home" gives "/APP/android/Home", and a null screenName gives
        // "/APP/android/null".
        return "/APP/android/" + screenName;
    }

    /**
     * 用于拼接控件或事件
     */
    public static String assembleSlash(String... strings) {
        if (PatchProxy.isSupport(new Object[]{strings}, null, changeQuickRedirect, true, 2319, new Class[]{String[].class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{strings}, null, changeQuickRedirect, true, 2319, new Class[]{String[].class}, String.class);
        }
        // A null or empty array returns null, unlike assembleTaEventString, which returns "" for
        // the same input.
        if (strings != null && strings.length != 0) {
            StringBuilder builder = new StringBuilder();
            for (String item : strings) {
                // Items that Utils.isNullOrEmpty rejects are skipped entirely and add no
                // separator, so ("list", rejected, "item") gives "list/item". If every item is
                // rejected, the result is "".
                if (!Utils.isNullOrEmpty(item)) {
                    // 第一次不加斜杠
                    if (0 == builder.length()) {
                        builder.append(item);
                    } else {
                        builder.append("/");
                        builder.append(item);
                    }
                }
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * 用于自定义事件的String拼接
     */
    public static String assembleTaEventString(String... strings) {
        if (PatchProxy.isSupport(new Object[]{strings}, null, changeQuickRedirect, true, 2320, new Class[]{String[].class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{strings}, null, changeQuickRedirect, true, 2320, new Class[]{String[].class}, String.class);
        }
        if (strings != null && strings.length != 0) {
            StringBuilder builder = new StringBuilder();
            for (String item : strings) {
                // Only leading items are filtered: once the builder has text, each later item is
                // appended after "_" unchecked, so ("click", null, "ok") gives "click_null_ok".
                if (builder.length() > 0) {
                    builder.append("_");
                    builder.append(item);
                } else {
                    if (!Utils.isNullOrEmpty(item)) {
                        builder.append(item);
                    }
                }
            }
            return builder.toString();
        }
        return "";
    }

    /**
     * 从资源文件获取资源字符串，有动态参数
     */
    public static String assembleRes(Resources resources, int id, String formatArg) {
        if (PatchProxy.isSupport(new Object[]{resources, new Integer(id), formatArg}, null, changeQuickRedirect, true, 2321, new Class[]{Resources.class, Integer.TYPE, String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{resources, new Integer(id), formatArg}, null, changeQuickRedirect, true, 2321, new Class[]{Resources.class, Integer.TYPE, String.class}, String.class);
        }
        // Returns null for null resources, an id below 1, or a formatArg that Utils.isNullOrEmpty
        // rejects. Otherwise the resource string is formatted with formatArg as its only argument.
        if (resources == null || id < 1 || Utils.isNullOrEmpty(formatArg)) {
            return null;
        }
        return resources.getString(id, formatArg);
    }

    /**
     * 从资源文件取得string资源，有格式参数
     */
    @Deprecated
    public static String getPlugInStringFromRes(Resources res, String rName,
                                                int id, Object... formatArgs) {
        // With no format arguments, it falls back to the unformatted overload, so a null or empty
        // varargs array behaves like the three-argument call.
        if (formatArgs == null || formatArgs.length < 1) {
            return getPlugInStringFromRes(res, rName, id);
        }
        if (res == null) {
            return null;
        }
        // rName only gates the lookup, returning null when Utils.isNullOrEmpty rejects it; the
        // string itself is fetched by id.
        if (Utils.isNullOrEmpty(rName)) {
            return null;
        }
        return res.getString(id, formatArgs);
    }

    /**
     * 从资源文件取得string资源
     */
    @Deprecated
    public static String getPlugInStringFromRes(Resources res, String rName, int id) {
        // The same gate as the formatted overload: a rejected rName or null res gives null;
        // otherwise the lookup uses id alone.
        if (Utils.isNullOrEmpty(rName) || res == null) {
            return null;
        } else {
            return res.getString(id);
        }
    }
}
