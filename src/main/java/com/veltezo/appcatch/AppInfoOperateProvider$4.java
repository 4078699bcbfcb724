package com.veltezo.appcatch;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Forwards the caller's message to getCrashInfo unchanged. Otherwise it matches the empty-message
 * crash task.
 */
public class AppInfoOperateProvider$4 implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    AppInfoOperateProvider$4(AppInfoOperateProvider appInfoOperateProvider, Throwable ex, int type, String message, String activityName) {
        this.provider = appInfoOperateProvider;
        this.ex = ex;
        this.type = type;
        this.message = message;
        this.activityName = activityName;
    }

    final AppInfoOperateProvider provider;
    final Throwable ex;
    final int type;
    final String message;
    final String activityName;

    @Override // java.lang.Runnable
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1796, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.provider.getCrashInfo(this.ex, this.type, this.message, this.activityName);
    }
}
