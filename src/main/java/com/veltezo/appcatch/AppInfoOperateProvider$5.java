package com.veltezo.appcatch;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.veltezo.app.VeltezoCrashHandler;
import com.veltezo.app.Utils.NumberUtil;
import com.veltezo.appcatch.model.Allinfos;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Converts one request's string map into a NetInterfaceInfo in the buffer. A null or empty map, or
 * a missing or empty "url", records nothing.
 */
public class AppInfoOperateProvider$5 implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    AppInfoOperateProvider$5(AppInfoOperateProvider appInfoOperateProvider, HashMap netInfo) {
        this.provider = appInfoOperateProvider;
        this.netInfo = netInfo;
    }

    final AppInfoOperateProvider provider;
    final HashMap netInfo;

    @Override // java.lang.Runnable
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1797, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        HashMap hashMap = this.netInfo;
        if (hashMap == null || hashMap.size() == 0) {
            return;
        }
        String url = (String) this.netInfo.get("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String path = "";
        String host = path;
        String scheme = path;
        URI uri = null;
        // An unparsable URL leaves path, host and scheme as "", so the scheme code passed below
        // falls back to 1.
        try {
            uri = new URI(url);
        } catch (URISyntaxException ignored) {
        }
        if (uri != null) {
            path = uri.getPath();
            host = uri.getHost();
            scheme = uri.getScheme();
        }
        int methodType = 0;
        String requestJson = (String) this.netInfo.get("jsonString");
        // Missing or non-numeric times become 0.
        long startTime = NumberUtil.getLong((String) this.netInfo.get("startTime"), 0L);
        long timeConsume = NumberUtil.getLong((String) this.netInfo.get("timeConsume"), 0L);
        String requestType = (String) this.netInfo.get("requestType");
        // Matching is by hash first, then by equals. Any method other than GET, PUT or POST maps
        // to -1 here.
        switch (requestType.hashCode()) {
            case 70454:
                if (requestType.equals("GET")) {
                    methodType = 0;
                    break;
                }
                methodType = -1;
                break;
            case 79599:
                if (requestType.equals("PUT")) {
                    methodType = 2;
                    break;
                }
                methodType = -1;
                break;
            case 2461856:
                if (requestType.equals("POST")) {
                    methodType = 1;
                    break;
                }
                methodType = -1;
                break;
            default:
                methodType = -1;
                break;
        }
        // Only GET saves the request length. Unknown methods are stored as 0, but without that
        // length.
        switch (methodType) {
            case 0:
                this.provider.saveRequestLength(path, requestJson, startTime);
                methodType = 0;
                break;
            case 1:
                methodType = 1;
                break;
            case 2:
                methodType = 2;
                break;
            default:
                methodType = 0;
                break;
        }
        if (requestJson == null) {
            requestJson = "";
        }
        // If decoding fails, the exception is reported along with the URL and the undecoded body
        // is kept.
        try {
            requestJson = URLDecoder.decode(requestJson, "UTF-8");
        } catch (Exception e) {
            VeltezoCrashHandler.getInstance().sendExceptionLog(e, 2, url);
        }
        String decodedJson = requestJson;
        int code = NumberUtil.getInteger((String) this.netInfo.get("code"), 0);
        String returnJson = (String) this.netInfo.get("returnJsonString");
        // Boolean.valueOf gives true only for "true", ignoring case, so a missing flag reads as
        // false.
        boolean useDns = Boolean.valueOf((String) this.netInfo.get("useDNS")).booleanValue();
        boolean dnsSuccess = Boolean.valueOf((String) this.netInfo.get("DNSSuccess")).booleanValue();
        String hostIP = this.provider.getHostIP(useDns, host);
        String sid = (String) this.netInfo.get("sid");
        String headerInfo = (String) this.netInfo.get("headerInfo");
        boolean reConnection = Boolean.valueOf((String) this.netInfo.get("reConnection")).booleanValue();
        Allinfos.NetInterfaceInfo netInfoInput = this.provider.getNetInfoInput(startTime, timeConsume, path, methodType, "https".equals(scheme) ? 2 : 1, host, hostIP, decodedJson, code, returnJson, useDns, dnsSuccess, sid, headerInfo, reConnection, (String) this.netInfo.get("eventTime"));
        this.provider.mAllinfos.mNetInterfaceInfo.add(netInfoInput);
    }
}
