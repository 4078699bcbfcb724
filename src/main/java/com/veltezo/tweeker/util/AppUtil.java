/*
 * Static helpers for app startup, for encoding the end of a string, for building and starting an
 * APK install Intent, and for turning an exception into stack-trace text.
 */
package com.veltezo.tweeker.util;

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

/**
 * @Description: AppUtil
 */
public class AppUtil extends ExtendUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void init() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3139,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Order matters: the bootstrap runs first, then the provider is checked and started, and
        // last the latitude and longitude are cached into AppConfigLib's static fields.
        AppBootstrap.instance.initialize();
        AppInfoOperateProvider.getInstance().configCheck();
        AppInfoOperateProvider.getInstance().start();
        AppConfigLib.sLat = AppConfigLib.getLatitude();
        AppConfigLib.sLng = AppConfigLib.getLongitude();
    }

    /**
     * 对字符串后8位做随机移位编码
     */
    public static String encodeSuffix(String text) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{text}, null, changeQuickRedirect, true, 3140,
                new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }

        // Null input, empty input and input shorter than 8 characters all give "".
        if (StringUtil.isNullOrEmpty(text) || text.length() < 8) {
            return "";
        }
        // Only the last 8 characters are encoded; anything before them is dropped.
        String encodeText = text.substring(text.length() - 8);
        String value = "";
        String key = "";
        for (int i = 0; i < encodeText.length(); i++) {
            // A random digit from 0 to 9, because Math.random() is in [0, 1).
            int k = (int) java.lang.Math.floor(java.lang.Math.random() * 10);
            key = key + k;
            // Each character code is shifted left by its digit and appended in decimal. For
            // example, '5' (53) with k = 2 appends 212.
            value = value + (encodeText.charAt(i) << k);
        }
        // The result is the 8 key digits followed by the 8 shifted values; the values have no
        // separators and vary in length.
        return key + value;
    }

    /**
     * @Description: 安装APK
     */
    public static void installApk(Context context, File target) {
        if (PatchProxy.proxy(new Object[]{context, target}, null, changeQuickRedirect, true, 3141,
                new Class[]{Context.class, File.class}, Void.TYPE).isSupported) {
            return;
        }

        Intent intent = createInstallIntent(context, target);
        // When no Intent could be built, nothing is started.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static Intent createInstallIntent(Context context, File target) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, target}, null, changeQuickRedirect, true, 3142,
                new Class[]{Context.class, File.class}, Intent.class);
        if (result.isSupported) {
            return (Intent) result.result;
        }

        if (target != null) {
            try {
                Intent intent;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                    // 声明需要的临时权限
                    Uri contentUri = FileProvider.getUriForFile(context, "com.veltezo.tweeker.fileprovider", target);
                    intent.setData(contentUri);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    // On API 23 and lower, the file URI is used directly with the APK MIME type.
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(target), "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                return intent;
            } catch (Exception e) {
                // If building the Intent throws (for example, getUriForFile rejects a path outside
                // the provider's configured paths), the APK file is deleted and null is returned.
                if (target.exists()) {
                    target.delete();
                }
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * stack traces of an exception and its causes as text
     */
    public static String getStackTrace(Throwable e) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{e}, null, changeQuickRedirect, true, 3143,
                new Class[]{Throwable.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // A null Throwable gives an empty string.
        if (e != null) {
            e.printStackTrace(printWriter);
        }
        String stackTrace = writer.toString();
        printWriter.close();
        return stackTrace;
    }
}
