package com.veltezo.appcatch;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.veltezo.app.Utils.JsonUtil;
import com.veltezo.appcatch.model.Allinfos;

/**
 * Persists a crash together with everything buffered so far. If buffer size plus stored crashes is
 * at most 200 (e.g. 150 + 50), the file content is merged and rewritten. At 151 + 50, or with no
 * buffer at all, the crash survives only as a "Lose_crash_event" event holding its JSON.
 */
public class AppInfoOperateProvider$6 implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    AppInfoOperateProvider$6(AppInfoOperateProvider appInfoOperateProvider, Throwable ex, int type, String activityName) {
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
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1798, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Allinfos.CrashInfo crashInputInfo = this.provider.getCrashInputInfo(this.ex, this.type, this.activityName);
        if (this.provider.mAllinfos != null && this.provider.mAllinfos.getSize() + this.provider.getCrashNum() <= 200) {
            Allinfos readObjectFromFile = this.provider.readObjectFromFile();
            if (readObjectFromFile == null) {
                readObjectFromFile = new Allinfos();
            }
            // Device and location are overwritten only when there is buffered data to merge.
            if (this.provider.mAllinfos.getSize() > 0) {
                readObjectFromFile.mDeviceInfo = this.provider.getAllInfoDevInfo();
                readObjectFromFile.mLocationInfo = this.provider.getAllInfoLocation();
                readObjectFromFile.mCrashInfo.addAll(this.provider.mAllinfos.mCrashInfo);
                readObjectFromFile.mNetInterfaceInfo.addAll(this.provider.mAllinfos.mNetInterfaceInfo);
                readObjectFromFile.mPageTimeInfos.addAll(this.provider.mAllinfos.mPageTimeInfos);
                readObjectFromFile.mH5ErrorInfos.addAll(this.provider.mAllinfos.mH5ErrorInfos);
                readObjectFromFile.mEventInfos.addAll(this.provider.mAllinfos.mEventInfos);
            }
            readObjectFromFile.mCrashInfo.add(crashInputInfo);
            this.provider.writeObjectToFile(readObjectFromFile);
            return;
        }
        this.provider.saveEventInfo("Lose_crash_event", System.currentTimeMillis(), JsonUtil.encode(crashInputInfo));
    }
}
