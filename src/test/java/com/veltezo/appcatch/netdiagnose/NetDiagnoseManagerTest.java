package com.veltezo.appcatch.netdiagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.veltezo.apm.StatConfig;
import com.veltezo.appcatch.model.Allinfos;
import com.veltezo.appcatch.protobuf.CurlNetworkInfo;
import com.veltezo.appcatch.protobuf.DeviceInfo;
import com.veltezo.appcatch.protobuf.LocationInfo;
import com.veltezo.appcatch.protobuf.NetDiagnosis;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.Okio;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Performance reporting, the diagnosis of a failed page load: the URL is probed and the
 * diagnosis reaches the APM server in the wire format, which decodes back to the same values.
 */
@RunWith(RobolectricTestRunner.class)
public class NetDiagnoseManagerTest {

    @Test
    public void diagnosisIsProbedAndSentInWireFormat() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        server.enqueue(new MockResponse().setResponseCode(200));
        server.start();
        StatConfig.reportUrl = server.url("/stat/apm").toString();
        final DeviceInfo device = new DeviceInfo.Builder().mDevicetoken("token-1").mClientType(28).build();
        NetDiagnoseManager manager = NetDiagnoseManager.getInstance();
        manager.registerExtraData(domains -> new JSONObject(Collections.singletonMap(domains.get(0), "127.0.0.1")));
        manager.registerExtraData(new INetDiagnoseConstant.IOnExtraData() {
            public DeviceInfo getDeviceInfo() { return device; }
            public LocationInfo getLocationInfo() { return new LocationInfo.Builder().mCity(2500).build(); }
            public CurlNetworkInfo getCurlInfo(Allinfos.CurlNetworkInfo info) {
                return new CurlNetworkInfo.Builder().mPath(info.mPath).mHttpCode(info.mHttpCode).mCode(info.mCode).build();
            }
        });
        String page = server.url("/h5/page.html").toString();
        manager.startNetDiagnose(1, RuntimeEnvironment.getApplication(), Collections.singletonList(page));

        assertNotNull(server.takeRequest(10, TimeUnit.SECONDS));
        RecordedRequest report = server.takeRequest(10, TimeUnit.SECONDS);
        server.shutdown();
        assertNotNull(report);
        Buffer body = new Buffer();
        body.writeAll(Okio.source(new GZIPInputStream(report.getBody().inputStream())));
        com.veltezo.appcatch.protobuf.Allinfos sent = com.veltezo.appcatch.protobuf.Allinfos.ADAPTER.decode(body.readByteArray());
        assertEquals(device, sent.mDeviceInfo);
        assertEquals(Integer.valueOf(2500), sent.mLocationInfo.mCity);
        NetDiagnosis diagnosis = sent.mNetDiagnosis.get(0);
        assertEquals(Integer.valueOf(1), diagnosis.mDiagnosisType);
        assertEquals(page, diagnosis.mCurlNetworkInfo.mPath);
        assertEquals(Integer.valueOf(404), diagnosis.mCurlNetworkInfo.mHttpCode);
        assertEquals("{\"" + server.getHostName() + "\":\"127.0.0.1\"}", diagnosis.mLocalDNS);
    }
}
