package com.veltezo.appcatch;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.appcatch.model.Allinfos;
import com.veltezo.appcatch.netdiagnose.INetDiagnoseConstant;
import com.veltezo.appcatch.protobuf.CurlNetworkInfo;
import com.veltezo.appcatch.protobuf.DeviceInfo;
import com.veltezo.appcatch.protobuf.LocationInfo;

/**
 * Adapter that hands this provider's device, location and request data to the network diagnosis
 * module.
 */
public class AppInfoOperateProvider$1 implements INetDiagnoseConstant.IOnExtraData {
    public static ChangeQuickRedirect changeQuickRedirect;

    AppInfoOperateProvider$1(AppInfoOperateProvider appInfoOperateProvider) {
        this.provider = appInfoOperateProvider;
    }

    final AppInfoOperateProvider provider;

    @Override // com.veltezo.appcatch.netdiagnose.INetDiagnoseConstant.IOnExtraData
    public DeviceInfo getDeviceInfo() {
        // When a Robust patch is installed for this method, the patch's result is returned and the
        // provider is not called. Every method in these classes opens this way.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1788, new Class[0], DeviceInfo.class);
        if (proxy.isSupported) {
            return (DeviceInfo) proxy.result;
        }
        return this.provider.getDevInfo();
    }

    @Override // com.veltezo.appcatch.netdiagnose.INetDiagnoseConstant.IOnExtraData
    public LocationInfo getLocationInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1789, new Class[0], LocationInfo.class);
        if (proxy.isSupported) {
            return (LocationInfo) proxy.result;
        }
        return this.provider.getLocInfo();
    }

    @Override // com.veltezo.appcatch.netdiagnose.INetDiagnoseConstant.IOnExtraData
    public CurlNetworkInfo getCurlInfo(Allinfos.CurlNetworkInfo curlInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{curlInfo}, this, changeQuickRedirect, false, 1790, new Class[]{Allinfos.CurlNetworkInfo.class}, CurlNetworkInfo.class);
        if (proxy.isSupported) {
            return (CurlNetworkInfo) proxy.result;
        }
        return this.provider.getCurlInfo(curlInfo);
    }
}
