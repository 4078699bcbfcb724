package com.veltezo.appcatch;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.veltezo.app.Utils.NetworkUtil;
import com.veltezo.appcatch.model.Allinfos;

/**
 * Records a page whose duration is already known. If the page was never opened, the entry is
 * created here.
 */
public class AppInfoOperateProvider$9 implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    AppInfoOperateProvider$9(AppInfoOperateProvider appInfoOperateProvider, int clazzHash, String path, String pageName, long time) {
        this.provider = appInfoOperateProvider;
        this.clazzHash = clazzHash;
        this.path = path;
        this.pageName = pageName;
        this.time = time;
    }

    final AppInfoOperateProvider provider;
    final int clazzHash;
    final String path;
    final String pageName;
    final long time;

    @Override // java.lang.Runnable
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1801, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Allinfos.PageTimeInfo pageTimeInfo = this.provider.mPageTimeInfo.get(this.clazzHash);
        if (pageTimeInfo == null) {
            pageTimeInfo = new Allinfos.PageTimeInfo();
            this.provider.mPageTimeInfo.put(this.clazzHash, pageTimeInfo);
            pageTimeInfo.mPageId = this.path;
        }
        pageTimeInfo.mPageName = this.pageName;
        pageTimeInfo.mTimeConsum = this.time;
        // The start is back-dated from now, e.g. time 300 at now 10000 gives 9700. It need not
        // match the real open time.
        pageTimeInfo.mStartTime = System.currentTimeMillis() - this.time;
        pageTimeInfo.mNetType = NetworkUtil.getNetworkType(this.provider.mContext);
        if (pageTimeInfo.mSubProcess != null) {
            pageTimeInfo.mSubProcess = "{\"mSubProcess\":[" + pageTimeInfo.mSubProcess + "]}";
        }
        // Moves the entry from the pending map to the buffer, the same way the normal page-end
        // task does.
        this.provider.mAllinfos.mPageTimeInfos.add(pageTimeInfo);
        this.provider.mPageTimeInfo.remove(this.clazzHash);
    }
}
