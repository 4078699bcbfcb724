package com.veltezo.appcatch;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.Utils.NetworkUtil;
import com.veltezo.appcatch.model.Allinfos;
import com.veltezo.appcatch.netdiagnose.NetDiagnoseManager;

import java.util.Collections;

/**
 * Turns a page-load error for a URL into an H5ErrorInfo in the buffer. An empty failingUrl is
 * dropped and nothing is recorded.
 */
public class AppInfoOperateProvider$12 implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    AppInfoOperateProvider$12(AppInfoOperateProvider appInfoOperateProvider, String failingUrl, int errorCode, String description, long time) {
        this.provider = appInfoOperateProvider;
        this.failingUrl = failingUrl;
        this.errorCode = errorCode;
        this.description = description;
        this.time = time;
    }

    final AppInfoOperateProvider provider;
    final String failingUrl;
    final int errorCode;
    final String description;
    final long time;

    @Override // java.lang.Runnable
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1793, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(this.failingUrl)) {
            return;
        }
        Allinfos.H5ErrorInfo h5ErrorInfo = new Allinfos.H5ErrorInfo();
        int i = this.errorCode;
        // 101 is kept as is. Other raw codes fold into a few statuses, and -1, -9, -15 and any
        // unlisted code all become -1. mErrorCode below still keeps the raw code.
        if (i == 101) {
            h5ErrorInfo.mStatus = 101;
        } else {
            switch (i) {
                case -15:
                case -9:
                case -1:
                    h5ErrorInfo.mStatus = -1;
                    break;
                case -14:
                case -13:
                case -7:
                    h5ErrorInfo.mStatus = 6;
                    break;
                case -12:
                case -10:
                    h5ErrorInfo.mStatus = 2;
                    break;
                case -11:
                    h5ErrorInfo.mStatus = 5;
                    break;
                case -8:
                    h5ErrorInfo.mStatus = 1;
                    // Only -8 also starts a network diagnosis, and it covers just the failing URL.
                    NetDiagnoseManager.getInstance().startNetDiagnose(1, this.provider.mContext, Collections.singletonList(this.failingUrl));
                    break;
                case -6:
                case -2:
                    h5ErrorInfo.mStatus = 0;
                    break;
                case -5:
                case -4:
                case -3:
                    h5ErrorInfo.mStatus = 4;
                    break;
                default:
                    h5ErrorInfo.mStatus = -1;
                    break;
            }
        }
        h5ErrorInfo.mCarrier = this.provider.getCarrierInfo();
        h5ErrorInfo.mErrorCode = this.errorCode;
        h5ErrorInfo.mErrorDesc = this.description;
        h5ErrorInfo.mErrorUrl = this.failingUrl;
        h5ErrorInfo.mTime = this.time;
        // The host IP is looked up with the first argument false, using the host parsed from the
        // failing URL.
        h5ErrorInfo.mServerIp = this.provider.getHostIP(false, ExtendUtil.getHostFromUrlString(this.failingUrl));
        h5ErrorInfo.mNetType = NetworkUtil.getNetworkType(this.provider.mContext);
        this.provider.mAllinfos.mH5ErrorInfos.add(h5ErrorInfo);
    }
}
