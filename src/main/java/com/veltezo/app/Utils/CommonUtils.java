/*
 * Static Android helpers that tell whether the app's own process is in the foreground, whether a
 * package is installed, copy plain text to the clipboard and open a URL in a viewing activity.
 * Each method first passes its arguments, a distinct number and its parameter and return types to
 * PatchProxy with the shared changeQuickRedirect field. When the result reports isSupported, that
 * result is returned in place of the method body. No other state is shared and no call order is
 * needed.
 */
package com.veltezo.app.Utils;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

/**
 * 通用功能类
 */
public class CommonUtils {
	/**
	 * A static field with no initializer, so it starts null; every PatchProxy call in this class
	 * reads it.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * 判断程序是否在前台运行
	 */
	public static boolean isAppOnForeground(Context context) {
		PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 136, new Class[]{Context.class}, Boolean.TYPE);
		if (patchResult.isSupported) {
			return (Boolean) patchResult.result;
		} else {
			ActivityManager activityManager = (ActivityManager) context
					.getApplicationContext().getSystemService(
							Context.ACTIVITY_SERVICE);
			String packageName = context.getApplicationContext()
					.getPackageName();
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
					.getRunningAppProcesses();
			// getRunningAppProcesses can return null, and then the method falls through to false.
			if (appProcesses != null) {
				// A process counts only if its name equals the package name exactly and its
				// importance is foreground, so an app process in the background does not match.
				for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : appProcesses) {
					// The name of the process that this object is associated
					// with.
					if (runningAppProcessInfo.processName.equals(packageName)
							&& runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						return true;
					}
				}
			}
			return false;
		}
	}

	/**
	 * 判断程序是否安装
	 * 
	 * @param context
	 * @param packageName 包名
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{context, packageName}, null, changeQuickRedirect, true, 137, new Class[]{Context.class, String.class}, Boolean.TYPE);
		if (patchResult.isSupported) {
			return (Boolean) patchResult.result;
		} else {
			try {
				// The returned info is discarded; only a NameNotFoundException signals that the
				// package is not installed.
				context.getPackageManager().getPackageInfo(packageName,
						PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
			return true;
		}
	}

	public static boolean copyToClipboard(Context context, String content) {
		PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{context, content}, null, changeQuickRedirect, true, 138, new Class[]{Context.class, String.class}, Boolean.TYPE);
		if (patchResult.isSupported) {
			return (Boolean) patchResult.result;
		} else {
			// A null context gives false before any system service is looked up.
			if (context == null) {
				return false;
			}
			ClipboardManager clipboard = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText(null, content);
			if (clipboard != null) {
				clipboard.setPrimaryClip(clip);
				return true;
			}
			return false;
		}
	}

	public static void jumpToBrowser(Context context, String url) {
		PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{context, url}, null, changeQuickRedirect, true, 139, new Class[]{Context.class, String.class}, Void.TYPE);
		if (patchResult.isSupported) {
			return;
		} else {
			// A null context or an empty URL returns without doing anything.
			if (context == null || StringUtil.isNullOrEmpty(url)) {
				return;
			}

			// 保证打开URL时有include protocol
			if (StringUtil.isNullOrEmpty(Uri.parse(url).getScheme())) {
				url = "http://" + url;
			}

			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// If no activity can handle the intent, any exception is not caught here and reaches
			// the caller.
			context.startActivity(it);
		}
	}
}
