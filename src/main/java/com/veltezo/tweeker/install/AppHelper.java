/*
 * Static helpers for start-up, install and diagnostics. init starts the startup task and the
 * app-info provider, then caches the location; scramble turns an id into a randomized digit
 * string. buildInstallIntent builds an APK install intent that installApk launches, and
 * getStackTraceText renders a throwable chain as text. Each method first offers its call to a
 * Robust patch through PatchProxy and returns the patch's result when one handles it.
 */
package com.veltezo.tweeker.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.Utils.StringUtil;
import com.veltezo.appcatch.AppInfoOperateProvider;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

public class AppHelper extends ExtendUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void init() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2278, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        StartupTasks.AppStartupTask.start();
        AppInfoOperateProvider.getInstance().configCheck();
        AppInfoOperateProvider.getInstance().start();
        AppConfigLib.sLat = AppConfigLib.getLatitude();
        AppConfigLib.sLng = AppConfigLib.getLongitude();
    }

    /**
     * 取末8位字符，每位左移随机位数；结果为各位移量拼接移位后的数值
     */
    public static String scramble(String uid) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{uid}, null, changeQuickRedirect, true, 2279, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else if (!StringUtil.isNullOrEmpty(uid) && uid.length() >= 8) {
            // Only the last 8 characters count; null, empty or shorter input gives "". Each
            // character code is shifted left by a random 0 to 9 (the floor of Math.random times
            // 10, so always one digit). The shift goes into offset and the shifted value, in
            // decimal, into result. Example: for a last 8 of "12345678", a first shift of 3 turns
            // '1' (49) into 392, so the offsets start with "3" and the values with "392".
            String toScrambleString = uid.substring(uid.length() - 8);
            String result = "";
            String offset = "";
            int len = toScrambleString.length();

            for(int i = 0; i < len; ++i) {
                int tmpOffset = (int)Math.floor(Math.random() * 10.0D);
                offset = offset + tmpOffset;
                result = result + (toScrambleString.charAt(i) << tmpOffset);
            }

            return offset + result;
        } else {
            return "";
        }
    }

    public static void installApk(Context context, File apkFile) {
        if (!PatchProxy.proxy(new Object[]{context, apkFile}, null, changeQuickRedirect, true, 2280, new Class[]{Context.class, File.class}, Void.TYPE).isSupported) {
            Intent intent = buildInstallIntent(context, apkFile);
            if (intent != null) {
                context.startActivity(intent);
            }

        }
    }

    public static Intent buildInstallIntent(Context context, File apkFile) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, apkFile}, null, changeQuickRedirect, true, 2281, new Class[]{Context.class, File.class}, Intent.class);
        if (proxyResult.isSupported) {
            return (Intent) proxyResult.result;
        } else {
            if (apkFile != null) {
                try {
                    Intent intent;
                    // SDK_INT above 23 (Android 7.0 and later) uses a FileProvider content URI
                    // with the read-grant flag (1). Older versions pass a plain file URI with the
                    // package-archive MIME type and FLAG_ACTIVITY_NEW_TASK (268435456).
                    if (Build.VERSION.SDK_INT > 23) {
                        intent = new Intent("android.intent.action.INSTALL_PACKAGE");
                        Uri contentUri = FileProvider.getUriForFile(context, "com.veltezo.tweeker.fileprovider", apkFile);
                        intent.setData(contentUri);
                        intent.setFlags(1);
                    } else {
                        intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                        intent.addFlags(268435456);
                    }

                    return intent;
                } catch (Exception e) {
                    if (apkFile.exists()) {
                        apkFile.delete();
                    }
                }
            }

            return null;
        }
    }

    public static String getStackTraceText(Throwable ex) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ex}, null, changeQuickRedirect, true, 2282, new Class[]{Throwable.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else {
            StringWriter stringWriter = new StringWriter();
            PrintWriter writer = new PrintWriter(stringWriter);

            // Each throwable in the cause chain is printed in turn, outermost first, into one
            // buffer.
            for(Throwable t = ex; t != null; t = t.getCause()) {
                t.printStackTrace(writer);
            }

            String summary = stringWriter.toString();
            writer.close();
            return summary;
        }
    }
}
