/*
 * Converts dp to pixels, tells light colours from dark, switches the status bar text between dark
 * and light, and measures the status and navigation bars. Status-bar styling first probes the ROM:
 * MIUI is detected from build.prop and Flyme from Build.DISPLAY. Each has its own reflective
 * setter, and the generic system-UI flags are used when neither applies or the vendor setter
 * reports failure. Bar heights come from the window or system resources when given an Activity,
 * and otherwise fall back to fixed dp sizes scaled by density. Every method is static and first
 * offers its call to PatchProxy.
 */
package com.veltezo.app.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.veltezo.app.AppConfigLib;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

/**
* 尺寸单位转换工具。
 *
 */
public class DisplayUtil {
    /**
     * Hot-patch hook shared by every method here. While it is null, PatchProxy.isSupport returns
     * false and each body runs as written; once a patch assigns it, calls the patch supports are
     * routed through accessDispatch and the body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = DialogUtil.class.getSimpleName();

    /**
     * 无法从系统取得时使用的状态栏高度(dp)
     */
    private static final float DP_STATUSBAR_HEIGHT = 25.0F;

    /**
     * 非Activity时使用的底部导航栏高度(dp)
     */
    private static final float DP_NAVIGATIONBAR_HEIGHT = 50.0F;

    /**
     * HUAWEI EMUI 版本号的系统属性名
     */
    private static final String KEY_VERSION_EMUI = "ro.build.version.emui";

    /**
     * MIUI 版本号的系统属性名
     */
    private static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";

    /**
     * VIVO 版本号的系统属性名
     */
    private static final String KEY_VERSION_VIVO = "ro.vivo.os.version";

    /**
     * OPPO 版本号的系统属性名
     */
    private static final String KEY_VERSION_OPPO = "ro.build.version.opporom";

    /**
     * SMARTISAN 版本号的系统属性名
     */
    private static final String KEY_VERSION_SMARTISAN = "ro.smartisan.version";

    /**
     * 获取主屏幕信息。
     *
     * @return 返回屏幕相关信息，包括长、宽、屏幕密度等。
     */
    @Nullable
    private static DisplayMetrics getDisplayMetrics() {
        if (PatchProxy.isSupport(new Object[]{}, null, changeQuickRedirect, true, 199, new Class[]{}, DisplayMetrics.class)) {
            return (DisplayMetrics) PatchProxy.accessDispatch(new Object[]{}, null, changeQuickRedirect, true, 199, new Class[]{}, DisplayMetrics.class);
        } else {
            // Any exception from the lookup is logged and null is returned. dp2px and dp2pxInt
            // pass that null to applyDimension, which then fails reading the density, and they
            // catch that failure.
            try {
                return AppConfigLib.getContext().getResources().getDisplayMetrics();
            } catch (Exception e) {
                // getDisplayMetrics 异常.
                LogUtil.e(TAG, e.getMessage());
                return null;
            }
        }
    }

    /**
     * 将dp转为像素。
     *
     * @param dp　dp
     * @return 像素
     */
    public static float dp2px(float dp) {
        if (PatchProxy.isSupport(new Object[]{dp}, null, changeQuickRedirect, true, 200, new Class[]{float.class}, Float.TYPE)) {
            return ((Float) PatchProxy.accessDispatch(new Object[]{dp}, null, changeQuickRedirect, true, 200, new Class[]{Float.TYPE}, Float.TYPE)).floatValue();
        } else {
            // For DIP, applyDimension multiplies by metrics.density, so 16dp at density 2.75 gives
            // 44.0. If the metrics are null or the call fails, the input comes back unscaled, so
            // 16dp returns 16.
            try {
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics());
            } catch (Exception e) {
                // dp2px 异常.
                LogUtil.e(TAG, e.getMessage());
                return dp;
            }
        }
    }

    /**
     * 将dp转为像素。
     *
     * @param dp　dp
     * @return 像素
     */
    public static int dp2pxInt(int dp) {
        if (PatchProxy.isSupport(new Object[]{dp}, null, changeQuickRedirect, true, 201, new Class[]{Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{dp}, null, changeQuickRedirect, true, 201, new Class[]{Integer.TYPE}, Integer.TYPE)).intValue();
        } else {
            // Same conversion, but the cast truncates toward zero rather than rounding: 3dp at
            // density 1.5 is 4.5 and returns 4. On failure the dp value itself is returned.
            try {
                return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics());
            } catch (Exception e) {
                // dp2pxInt 异常.
                LogUtil.e(TAG, e.getMessage());
                return dp;
            }
        }
    }

    /**
     * 判断颜色是不是亮色
     *
     * @param color 给定的颜色 r g b
     * @return 结果
     */
    public static boolean isLightColor(@ColorInt int color) {
        if (PatchProxy.isSupport(new Object[]{color}, null, changeQuickRedirect, true, 202, new Class[]{Integer.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{color}, null, changeQuickRedirect, true, 202, new Class[]{Integer.TYPE}, Boolean.TYPE)).booleanValue();
        }
        // calculateLuminance gives relative luminance from 0 for black to 1 for white. With the
        // 0.5 threshold, mid-grey 0xFF808080 (about 0.22) counts as dark and pure white (1.0) as
        // light.
        return ColorUtils.calculateLuminance(color) >= 0.5;
    }

    /**
     * 设置状态栏文字颜色，dark为true时为黑色
     */
    public static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        if (PatchProxy.isSupport(new Object[]{activity, new Byte(dark ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 203, new Class[]{Activity.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, new Byte(dark ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 203, new Class[]{Activity.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // A null activity is ignored, since the setters below dereference it.
        if (activity == null) return;

        boolean isSet = false;

        // MIUI is checked before Flyme, so a device matching both uses only the MIUI setter. Each
        // vendor setter returns false when its reflection fails.
        if (isMiUIV6OrAbove()) {
            isSet = setMiuiStatusBarDarkMode(activity, dark);
        } else if (isFlymeV4OrAbove()) {
            isSet = setMeizuStatusBarDarkIcon(activity, dark);
        } else {
            setOtherStatusBarTextStyle(activity, dark);
        }

        // Falls back to the generic system-UI flags whenever the vendor setter returned false, for
        // example on a build where the MIUI window class cannot be found.
        if (!isSet) {

            setOtherStatusBarTextStyle(activity, dark);
        }
    }

    /**
     * 修改其他品牌手机状态栏文字颜色
     *
     * @param dark true为黑色
     */
    private static void setOtherStatusBarTextStyle(Activity activity, boolean dark) {
        if (PatchProxy.isSupport(new Object[]{activity, new Byte(dark ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 204, new Class[]{Activity.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, new Byte(dark ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 204, new Class[]{Activity.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Dark text needs API 23 (M), where SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists; below that, a
        // dark request changes nothing.
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        int systemUI = 0;
        if (dark) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The window has to draw its own system bar background with the translucent status
                // flag cleared, otherwise the light-status-bar flag has no visible effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                // LAYOUT_FULLSCREEN lets content extend under the status bar, so callers get an
                // edge-to-edge layout together with the dark icons.
                systemUI = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

                decorView.setSystemUiVisibility(systemUI);
            }
        } else {
            // Writing 0 clears every system-UI flag on the decor view, not only the
            // light-status-bar bit, so fullscreen or hide flags set elsewhere are dropped too.
            // This runs on all API levels.
            decorView.setSystemUiVisibility(systemUI);
        }
    }

    /**
     * 是否为MIUI（版本号不低于4，或版本号不是数字）
     */
    private static boolean isMiUIV6OrAbove() {
        if (PatchProxy.isSupport(new Object[]{}, null, changeQuickRedirect, true, 205, new Class[]{}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{}, null, changeQuickRedirect, true, 205, new Class[]{}, Boolean.TYPE)).booleanValue();
        }
        // Reads the system partition's build.prop directly. The version name is parsed as an
        // integer: "4" gives true and "3" false, while a non-numeric name such as "V10" throws
        // NumberFormatException and is treated as MIUI.
        FileInputStream fis = null;

        try {
            Properties prop = new Properties();
            fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            prop.load(fis);
            String miuiName = prop.getProperty(KEY_VERSION_MIUI, null);
            if (!TextUtils.isEmpty(miuiName)) {
                try {
                    return Integer.parseInt(miuiName) >= 4;
                } catch (Exception e) {
                    // 版本号不是数字时也视为MIUI.
                    return true;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            // A build.prop that cannot be opened or read yields false, so the Flyme and generic
            // paths are tried instead; a missing or empty property also returns false.
            LogUtil.e(TAG, e.getMessage());
            return false;
        } finally {
            // The stream is closed on every exit, including the early returns inside the try.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // isMiUIV6OrAbove 异常.
                    LogUtil.e(TAG, e.getMessage());
                }
            }
        }

    }

    /**
     * 判断是否为Flyme4.0以上
     */
    private static boolean isFlymeV4OrAbove() {
        if (PatchProxy.isSupport(new Object[]{}, null, changeQuickRedirect, true, 206, new Class[]{}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{}, null, changeQuickRedirect, true, 206, new Class[]{}, Boolean.TYPE)).booleanValue();
        }
        String fullFlymeString = Build.DISPLAY;

        if (TextUtils.isEmpty(fullFlymeString)) return false;

        if (fullFlymeString.contains("Flyme")) {
            String[] versionArray = (fullFlymeString.split(" "));
            for (String aVersionArray : versionArray) {
                if (aVersionArray.matches("^[4-9]\\.(\\d+\\.)+\\S*")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 修改MIUI V6以上版本状态栏字体颜色
     *
     * @param darkMode true为黑色
     */
    private static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkMode) {
        if (PatchProxy.isSupport(new Object[]{activity, new Byte(darkMode ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 207, new Class[]{Activity.class, Boolean.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{activity, new Byte(darkMode ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 207, new Class[]{Activity.class, Boolean.TYPE}, Boolean.TYPE)).booleanValue();
        }
        // Class.forName throws when MiuiWindowManager$LayoutParams is absent, and false is
        // returned so the caller falls back. The flag is a static field, so the object passed to
        // getInt is ignored.
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The flag is always passed as the second argument and the flag or 0 as the first,
            // turning that one extra flag on for dark text and off otherwise.
            extraFlagField.invoke(activity.getWindow(), darkMode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            // setMiuiStatusBarDarkMode 异常.
            LogUtil.e(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * 修改魅族状态栏字体颜色 Flyme4.0
     *
     * @param dark true为黑色
     */
    private static boolean setMeizuStatusBarDarkIcon(Activity activity, boolean dark) {
        if (PatchProxy.isSupport(new Object[]{activity, new Byte(dark ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 208, new Class[]{Activity.class, Boolean.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{activity, new Byte(dark ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 208, new Class[]{Activity.class, Boolean.TYPE}, Boolean.TYPE)).booleanValue();
        }
        // Uses hidden fields of WindowManager.LayoutParams. The static
        // MEIZU_FLAG_DARK_STATUS_BAR_ICON bit is read with a null receiver, then OR-ed into or
        // masked out of this window's meizuFlags, leaving the other bits intact. Where these
        // fields do not exist, getDeclaredField throws and false is returned.
        boolean result = false;

        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Changing the field in lp does not reach the window by itself; setAttributes
                // pushes the updated params so the icon colour takes effect.
                activity.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception e) {
                // setMeizuStatusBarDarkIcon error.
                LogUtil.e(TAG, e.getMessage());
            }
        }

        return result;
    }

    /**
     * 获取状态栏高度
     **/
    public static int getStatusBarHeight(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 209, new Class[]{Context.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 209, new Class[]{Context.class}, Integer.TYPE)).intValue();
        }
        // For an Activity, the top of the visible display frame is used as the status bar height.
        // When that top is 0, the internal status_bar_height dimension is looked up by reflection
        // instead.
        if (context instanceof Activity) {

            Class<?> c = null;
            Object obj = null;
            Field field = null;
            int x = 0;
            Rect rect = new Rect();
            // If reading the frame throws, the Rect stays all zero and the reflective path below
            // runs.
            try {
                ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            } catch (Exception e) {
                // mAttachInfo is null.
                LogUtil.e(TAG, "mAttachInfo is null.");
            }
            int statusBarHeight = rect.top;
            if (statusBarHeight > 0) {
                return statusBarHeight;
            } else {
                try {

                    // The R$dimen field holds a resource id. It is read as an object, parsed back
                    // to int, and getDimensionPixelSize converts it to pixels for the current
                    // density.
                    c = Class.forName("com.android.internal.R$dimen");
                    obj = c.newInstance();
                    field = c.getField("status_bar_height");
                    x = Integer.parseInt(field.get(obj).toString());
                    statusBarHeight = context.getResources().getDimensionPixelSize(x);
                } catch (Exception e) {
                    // get status bar height error.
                    LogUtil.e(TAG, "get status bar height error.");
                    // Any reflection failure falls back to 25dp rounded up: at density 2.75 that
                    // is 68.75, returned as 69.
                    return (int) Math.ceil(DP_STATUSBAR_HEIGHT * context.getResources().getDisplayMetrics().density);
                }
                return statusBarHeight;
            }
        } else {
            // A non-Activity context goes straight to the 25dp estimate without looking at the
            // real bar.
            return (int) Math.ceil(DP_STATUSBAR_HEIGHT * context.getResources().getDisplayMetrics().density);
        }
    }

    /**
     * 获取底部导航栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 210, new Class[]{Context.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 210, new Class[]{Context.class}, Integer.TYPE)).intValue();
        }
        // For an Activity, the height is 0 unless hasNavBar reports a bar and the framework
        // defines navigation_bar_height. A non-Activity context always gets 50dp rounded up (150
        // at density 3), whether or not a bar exists.
        if (context instanceof Activity) {
            int navigationBarHeight = 0;
            if (hasNavBar(context)) {
                Resources rs = context.getResources();
                int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
                if (id > 0) {
                    navigationBarHeight = rs.getDimensionPixelSize(id);
                }
            }
            return navigationBarHeight;
        } else {
            return (int) Math.ceil(DP_NAVIGATIONBAR_HEIGHT * context.getResources().getDisplayMetrics().density);
        }
    }

    /**
     * 检查是否存在NavigationBar
     */
    private static boolean hasNavBar(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 211, new Class[]{Context.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 211, new Class[]{Context.class}, Boolean.TYPE)).booleanValue();
        }
        // config_showNavigationBar is the framework default, and the qemu.hw.mainkeys property
        // overrides it. "1" means hardware keys and therefore no bar, "0" forces a bar, and any
        // other value or null keeps the resource value.
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            String navBarOverride = getNavBarOverride();
            if ("1".equals(navBarOverride)) {
                hasNav = false;
            } else if ("0".equals(navBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else {
            // Without that resource, a device with no permanent menu key is taken to show a
            // navigation bar.
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    @Nullable
    private static String getNavBarOverride() {
        if (PatchProxy.isSupport(new Object[]{}, null, changeQuickRedirect, true, 212, new Class[]{}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{}, null, changeQuickRedirect, true, 212, new Class[]{}, String.class);
        }
        // SystemProperties is hidden API, so its get method is reached by reflection. Below
        // KitKat, or when the lookup fails, null is returned and hasNavBar keeps the resource
        // value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                return (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Exception e) {
                // getNavBarOverride : {}.
                LogUtil.e(TAG, e.toString());
            }
        }
        return null;
    }

    /**
     * 获取设备分辨率density - 160; hdpi - 240, xhdpi - 320, xxhdpi - 480
     */
    public static int getDeviceDensity(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 213, new Class[]{Context.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 213, new Class[]{Context.class}, Integer.TYPE)).intValue();
        }
        // A null context gets 160, the baseline density at which 1dp equals 1px. Otherwise
        // densityDpi is returned, for example 480 on an xxhdpi screen.
        if (context == null) {
            return 160;
        }
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
