/*
 * String helpers built around one blank test: isNullOrEmpty treats null, or a string that trims to
 * nothing, as blank, and most other methods lean on it. The rest find digit positions, count
 * characters with non-ASCII ones weighted double, cut strings to a length, and URL-encode. Every
 * method first hands its arguments to PatchProxy.proxy with changeQuickRedirect. When the result
 * reports isSupported, the method returns that result instead of running its own body.
 */
package com.veltezo.app.Utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.net.URLEncoder;

/**
 * 字符串操作类
 *
 */

public class StringUtil {
    /**
     * Shared by every PatchProxy.proxy call in this class; nothing here assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Gives {first, last} index of the ASCII digits, or {-1, -1} for blank input or no digit; for
     * "ab12c3" the digits sit at 2, 3 and 5, so the result is {2, 5}.
     */
    public static int[] countNumberPosition(String str) {// 返回数字的位置(数字存在)
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 453, new Class[]{String.class}, int[].class);
        if (patchProxyResult.isSupported) {
            return (int[]) patchProxyResult.result;
        }
        int[] position = new int[]{-1, -1};
        if (isNullOrEmpty(str)) return position;

        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) >= '0' && str.charAt(i) <= '9') {
                // Because i only rises, position[0] is set at the first digit and then kept, while
                // position[1] moves to each later digit.
                if (position[0] > i || position[0] == -1) {
                    position[0] = i;
                }
                if (position[1] < i) {
                    position[1] = i;
                }
            }
        }

        return position;
    }

    /**
     * 判断字符串是否为null或为空值
     *
     * @param src
     * @return
     */
    public static boolean isNullOrEmpty(String src) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{src}, null, changeQuickRedirect, true, 454, new Class[]{String.class}, boolean.class);
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        if (src == null) {
            return true;
        }
        // trim drops leading and trailing characters up to U+0020, so "  " counts as blank just
        // like null.
        return src.trim().equals("");
    }

    /**
     * 判断所有字符串是否为null或为空值
     *
     * @param src
     * @return
     */
    public static boolean isAllNullOrEmpty(String... src) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{src}, null, changeQuickRedirect, true, 455, new Class[]{String[].class}, boolean.class);
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        if (src == null) {
            return true;
        }

        // A null array and a zero-length one both yield true, since the loop then never finds a
        // non-blank entry.
        for (int i = 0, n = src.length; i < n; i++) {
            if (!isNullOrEmpty(src[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断所有字符串是否都不为null或为空值
     *
     * @param src
     * @return
     */
    public static boolean isAllNotNullOrEmpty(String... src) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{src}, null, changeQuickRedirect, true, 456, new Class[]{String[].class}, boolean.class);
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        // An empty varargs call gives false here, the opposite of isAllNullOrEmpty, which gives
        // true.
        if (src == null || src.length == 0) {
            return false;
        }
        for (int i = 0, n = src.length; i < n; i++) {
            if (isNullOrEmpty(src[i])) {
                return false;
            }
        }
        return true;
    }

    public static int getCharacterNum(String value) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{value}, null, changeQuickRedirect, true, 457, new Class[]{String.class}, int.class);
        if (patchProxyResult.isSupported) {
            return (int) patchProxyResult.result;
        }
        if (null == value || "".equals(value) || value.length() == 0) {
            return 0;
        }
        // Length counts UTF-16 units without trimming, and getChineseNum adds one more per wide
        // unit, so "ab中" gives 3 + 1 = 4.
        return value.length() + getChineseNum(value);
    }

    /**
     * 汉字字节数
     */
    public static int getChineseNum(String value) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{value}, null, changeQuickRedirect, true, 458, new Class[]{String.class}, int.class);
        if (patchProxyResult.isSupported) {
            return (int) patchProxyResult.result;
        }
        if (null == value) {
            return 0;
        }
        char[] temp = value.toCharArray();
        int n = 0;
        // 计算字节数
        for (int j = 0; j < temp.length; j++) {
            // Casting to byte keeps the low 8 bits with sign extension, so only U+0000..U+007F and
            // U+FF80..U+FFFF survive the round trip; every other unit is counted, including each
            // surrogate half.
            if (((char) (byte) temp[j]) != temp[j]) {
                n++;
            }
        }
        return n;
    }

    public static String getRealOrEmpty(String str) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 459, new Class[]{String.class}, String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // A non-blank input comes back untrimmed.
        return isNullOrEmpty(str) ? "" : str;
    }

    /**
     * return string with max length
     *
     * @param src
     * @param maxLength
     * @return
     */
    public static String getMaxLengthString(String src, int maxLength) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{src, maxLength}, null, changeQuickRedirect, true, 460, new Class[]{String.class, int.class}, String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // Null, blank, short enough or a negative limit returns src unchanged; otherwise the first
        // maxLength units are kept, e.g. ("abcdef", 4) gives "abcd" and a limit of 0 gives "".
        if (isNullOrEmpty(src) || src.length() <= maxLength || maxLength < 0) {
            return src;
        }

        return src.substring(0, maxLength);
    }

    public static String getEllipsisString(String src, int maxLength) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{src, maxLength}, null, changeQuickRedirect, true, 461, new Class[]{String.class, int.class}, String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // Unlike getMaxLengthString, blank input or a limit below 1 yields "" rather than src.
        if (isNullOrEmpty(src) || maxLength < 1) {
            return "";
        }
        if (src.length() <= maxLength || maxLength <= 0) {
            return src;
        }

        // One unit is given up for the single ellipsis character, so the result is exactly
        // maxLength long: ("abcdef", 4) gives "abc…", and a limit of 1 gives just "…".
        return src.substring(0, maxLength - 1).concat("\u2026"); //... 1个字符展示
    }

    public static String getUrlEncode(String content) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{content}, null, changeQuickRedirect, true, 462, new Class[]{String.class}, String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        String urlString = "";
        try {
            // Form encoding in UTF-8, so a space becomes "+"; any exception falls back to
            // returning content unchanged.
            urlString = URLEncoder.encode(content, "UTF-8");
        } catch (Exception e) {
            urlString = content;
        }
        return urlString;
    }
}
