package com.veltezo.appcatch;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Records a crash with an empty message. Otherwise it matches the task that forwards a message.
 */
public class AppInfoOperateProvider$3 implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    AppInfoOperateProvider$3(AppInfoOperateProvider appInfoOperateProvider, Throwable ex, int type, String activityName) {
        this.provider = appInfoOperateProvider;
        this.ex = ex;
        this.type = type;
        this.activityName = activityName;
    }

    final AppInfoOperateProvider provider;
    final Throwable ex;
    final int type;
    final String activityName;

    @Override // java.lang.Runnable
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1795, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.provider.getCrashInfo(this.ex, this.type, "", this.activityName);
    }
}
