package com.veltezo.appcatch;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.veltezo.app.utils.VeltezoDns;

public class AppInfoOperateProvider$2 implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    AppInfoOperateProvider$2(AppInfoOperateProvider appInfoOperateProvider, int lastNetWorkType, int currentNetWorkType) {
        this.provider = appInfoOperateProvider;
        this.lastNetWorkType = lastNetWorkType;
        this.currentNetWorkType = currentNetWorkType;
    }

    final AppInfoOperateProvider provider;
    final int lastNetWorkType;
    final int currentNetWorkType;

    @Override // java.lang.Runnable
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1794, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // DNS is refreshed before the change is saved. Any exception, or a native library failing
        // to link, is swallowed, and the change then goes unsaved.
        try {
            VeltezoDns.getInstance().run();
            this.provider.saveDNSChange(this.lastNetWorkType, this.currentNetWorkType);
        } catch (Exception | UnsatisfiedLinkError ignored) {
        }
    }
}
