package com.veltezo.appcatch;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.veltezo.appcatch.model.Allinfos;

/**
 * Appends one sub-step timing to the page still open under clazzHash. If that page has no pending
 * entry, nothing happens.
 */
public class AppInfoOperateProvider$10 implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    AppInfoOperateProvider$10(AppInfoOperateProvider appInfoOperateProvider, int clazzHash, boolean newStructure, String name, long endTime) {
        this.provider = appInfoOperateProvider;
        this.clazzHash = clazzHash;
        this.newStructure = newStructure;
        this.name = name;
        this.endTime = endTime;
    }

    final AppInfoOperateProvider provider;
    final int clazzHash;
    final boolean newStructure;
    final String name;
    final long endTime;

    @Override // java.lang.Runnable
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1791, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Allinfos.PageTimeInfo pageTimeInfo = this.provider.mPageTimeInfo.get(this.clazzHash);
        if (pageTimeInfo != null) {
            long startTime = pageTimeInfo.mStartTime;
            // Entries build up as comma-separated JSON objects. Example: name "list", start 1000,
            // endTime 1500 gives {"list":500}, or {"view":"list","elapsed":500} in the old layout.
            // The page-end task later wraps them in an array.
            StringBuilder sb = new StringBuilder();
            sb.append(pageTimeInfo.mSubProcess == null ? "" : pageTimeInfo.mSubProcess);
            if (!TextUtils.isEmpty(pageTimeInfo.mSubProcess)) {
                sb.append(",");
            }
            if (this.newStructure) {
                sb.append("{\"");
                sb.append(this.name);
                sb.append("\":");
                sb.append(this.endTime - startTime);
                sb.append("}");
            } else {
                sb.append("{\"view\":\"");
                sb.append(this.name);
                sb.append("\",\"elapsed\":");
                sb.append(this.endTime - startTime);
                sb.append("}");
            }
            pageTimeInfo.mSubProcess = sb.toString();
        }
    }
}
