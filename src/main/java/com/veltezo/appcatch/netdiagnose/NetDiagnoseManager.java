package com.veltezo.appcatch.netdiagnose;

import android.content.Context;
import android.net.Uri;

import com.veltezo.apm.AppInfoSender;
import com.veltezo.app.curl.CurlTimeLine;
import com.veltezo.appcatch.model.Allinfos;
import com.veltezo.appcatch.protobuf.NetDiagnosis;
import com.veltezo.curl.CurlRequester;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Diagnoses the network for a few URLs, one after the other on its own thread: each URL is probed,
 * its domain's local DNS answer is added, and all diagnoses go to the APM server as one report
 * with the device and location.
 */
public class NetDiagnoseManager {

    private static final NetDiagnoseManager sInstance = new NetDiagnoseManager();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private volatile ExtraData mExtraData;

    private volatile INetDiagnoseConstant.IOnExtraData mOnExtraData;

    private NetDiagnoseManager() {
    }

    public static NetDiagnoseManager getInstance() {
        return sInstance;
    }

    public void registerExtraData(ExtraData extraData) {
        mExtraData = extraData;
    }

    public void registerExtraData(INetDiagnoseConstant.IOnExtraData onExtraData) {
        mOnExtraData = onExtraData;
    }

    /**
     * Nothing happens until the device and location source is registered, or with no URL.
     */
    public void startNetDiagnose(final int type, Context context, List<String> urls) {
        final INetDiagnoseConstant.IOnExtraData onExtraData = mOnExtraData;
        if (onExtraData == null || urls == null || urls.isEmpty()) {
            return;
        }
        final List<String> toDiagnose = new ArrayList<>(urls);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<NetDiagnosis> diagnoses = new ArrayList<>();
                for (String url : toDiagnose) {
                    diagnoses.add(diagnose(type, url, onExtraData));
                }
                com.veltezo.appcatch.protobuf.Allinfos report = new com.veltezo.appcatch.protobuf.Allinfos.Builder()
                        .mDeviceInfo(onExtraData.getDeviceInfo())
                        .mLocationInfo(onExtraData.getLocationInfo())
                        .mNetDiagnosis(diagnoses)
                        .build();
                new AppInfoSender().sendPayload(com.veltezo.appcatch.protobuf.Allinfos.ADAPTER.encode(report));
            }
        });
    }

    private NetDiagnosis diagnose(int type, String url, INetDiagnoseConstant.IOnExtraData onExtraData) {
        CurlTimeLine line = CurlRequester.probe(url);
        Allinfos.CurlNetworkInfo info = new Allinfos.CurlNetworkInfo();
        info.mTime = System.currentTimeMillis();
        info.mPath = url;
        info.mCode = line.getCode();
        info.mHttpCode = (int) line.getHttpCode();
        info.mNameLookUpTime = line.getNameLookUpTime();
        info.mConnectTime = line.getConnectTime();
        info.mSslHandshakeTime = line.getSslHandshakeTime();
        info.mPreTransferTime = line.getPreTransferTime();
        info.mStartTransferTime = line.getStartTransferTime();
        info.mTotalTime = line.getTotalTime();
        info.mServerIp = line.getServerIp();
        info.mDataSize = line.getDataSize();
        String localDns = "";
        ExtraData extraData = mExtraData;
        String host = Uri.parse(url).getHost();
        if (extraData != null && host != null) {
            JSONObject dns = extraData.get(Collections.singletonList(host));
            localDns = dns == null ? "" : dns.toString();
        }
        return new NetDiagnosis.Builder()
                .mDiagnosisType(type)
                .mCurlNetworkInfo(onExtraData.getCurlInfo(info))
                .mResponseHeader(line.getResponseHeader())
                .mLocalDNS(localDns)
                .build();
    }
}
