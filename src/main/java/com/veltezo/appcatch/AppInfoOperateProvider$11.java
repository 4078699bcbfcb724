package com.veltezo.appcatch;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.veltezo.appcatch.model.Allinfos;

/**
 * Records a named event and its JSON payload into the in-memory buffer.
 */
public class AppInfoOperateProvider$11 implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    AppInfoOperateProvider$11(AppInfoOperateProvider appInfoOperateProvider, String eventName, long time, String eventJson) {
        this.provider = appInfoOperateProvider;
        this.eventName = eventName;
        this.time = time;
        this.eventJson = eventJson;
    }

    final AppInfoOperateProvider provider;
    final String eventName;
    final long time;
    final String eventJson;

    @Override // java.lang.Runnable
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1792, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Allinfos.EventInfo eventInfo = new Allinfos.EventInfo();
        eventInfo.mEventName = this.eventName;
        eventInfo.mTime = this.time;
        eventInfo.mEvents = this.eventJson;
        // There is no deduplication, so an event reported twice is stored twice.
        this.provider.mAllinfos.mEventInfos.add(eventInfo);
    }
}
