package com.veltezo.appcatch;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.veltezo.appcatch.model.Allinfos;

/**
 * Opens timing for a page keyed by clazzHash.
 */
public class AppInfoOperateProvider$7 implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    AppInfoOperateProvider$7(AppInfoOperateProvider appInfoOperateProvider, long startTime, int clazzHash, String path, String name) {
        this.provider = appInfoOperateProvider;
        this.startTime = startTime;
        this.clazzHash = clazzHash;
        this.path = path;
        this.name = name;
    }

    final AppInfoOperateProvider provider;
    final long startTime;
    final int clazzHash;
    final String path;
    final String name;

    @Override // java.lang.Runnable
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1799, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // This runs before the lookup, so the lookup sees the map as it leaves it.
        this.provider.removeTimeOutPageInfo(this.startTime, this.clazzHash);
        Allinfos.PageTimeInfo pageTimeInfo = this.provider.mPageTimeInfo.get(this.clazzHash);
        // A page reopened under the same hash keeps its first mPageId but loses its earlier
        // sub-step timings.
        if (pageTimeInfo != null) {
            pageTimeInfo.mSubProcess = "";
        } else {
            pageTimeInfo = new Allinfos.PageTimeInfo();
            this.provider.mPageTimeInfo.put(this.clazzHash, pageTimeInfo);
            pageTimeInfo.mPageId = this.path;
        }
        pageTimeInfo.mStartTime = this.startTime;
        pageTimeInfo.mPageName = this.name;
    }
}
