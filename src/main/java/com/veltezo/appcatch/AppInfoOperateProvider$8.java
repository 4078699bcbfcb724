package com.veltezo.appcatch;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.veltezo.app.Utils.NetworkUtil;
import com.veltezo.appcatch.model.Allinfos;

/**
 * Closes a page opened earlier. The duration is endTime minus the stored start, e.g. 1500 - 1000 =
 * 500. Without a pending entry, nothing is recorded.
 */
public class AppInfoOperateProvider$8 implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    AppInfoOperateProvider$8(AppInfoOperateProvider appInfoOperateProvider, int clazzHash, long endTime) {
        this.provider = appInfoOperateProvider;
        this.clazzHash = clazzHash;
        this.endTime = endTime;
    }

    final AppInfoOperateProvider provider;
    final int clazzHash;
    final long endTime;

    @Override // java.lang.Runnable
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1800, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Allinfos.PageTimeInfo pageTimeInfo = this.provider.mPageTimeInfo.get(this.clazzHash);
        if (pageTimeInfo != null) {
            pageTimeInfo.mTimeConsum = this.endTime - pageTimeInfo.mStartTime;
            pageTimeInfo.mNetType = NetworkUtil.getNetworkType(this.provider.mContext);
            // An empty sub-step string still yields {"mSubProcess":[]}, while null stays null.
            if (pageTimeInfo.mSubProcess != null) {
                pageTimeInfo.mSubProcess = "{\"mSubProcess\":[" + pageTimeInfo.mSubProcess + "]}";
            }
            this.provider.mAllinfos.mPageTimeInfos.add(pageTimeInfo);
            // Removing the entry from the pending map means a later end for the same hash records
            // nothing.
            this.provider.mPageTimeInfo.remove(this.clazzHash);
        }
    }
}
