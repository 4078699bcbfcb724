package com.veltezo.appcatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import com.veltezo.apm.StatConfig;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.DeviceToken;
import com.veltezo.app.Utils.SharedPreferenceUtil;
import com.veltezo.app.common.net.client.TNAppInfoSend;
import com.veltezo.app.utils.NetEventListener;
import com.veltezo.appcatch.protobuf.Allinfos;
import com.veltezo.appcatch.protobuf.CrashInfo;
import com.veltezo.appcatch.protobuf.EventInfo;
import com.veltezo.appcatch.protobuf.H5ErrorInfo;
import com.veltezo.appcatch.protobuf.NetInterfaceInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.Okio;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralderel.tnrbi.AppInfoOut;

/**
 * Performance reporting: what the app records through AppInfoOperateProvider reaches the APM
 * server (a MockWebServer here) as a Wire-encoded Allinfos that decodes back to the same values.
 */
@RunWith(RobolectricTestRunner.class)
public class AppInfoOperateProviderTest {
    private final MockWebServer server = new MockWebServer();

    /** Sets the provider up as the application does; the stat server is the local one. */
    public static AppInfoOperateProvider initProvider(Application app, MockWebServer server) throws Exception {
        StatConfig.reportUrl = server.url("/stat/apm").toString();
        AppConfigLib.init(app, false);
        // No curl probe: it would look up the default hosts.
        SharedPreferenceUtil.setSharedPreferences("curl_active", false, app);
        AppInfoOperateProvider provider = AppInfoOperateProvider.getInstance();
        provider.init(app);
        // The provider outlives a test: each one starts with an empty buffer.
        drain(provider);
        provider.mAllinfos = new com.veltezo.appcatch.model.Allinfos();
        return provider;
    }

    /** Waits until the operate thread has run everything posted so far. */
    public static void drain(AppInfoOperateProvider provider) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        provider.runRunnable(done::countDown);
        // The first crash record formats sizes through ICU, which loads slowly under Robolectric.
        assertTrue(done.await(60, TimeUnit.SECONDS));
    }

    public static Allinfos decode(RecordedRequest request) throws Exception {
        assertNotNull("nothing reached the APM server", request);
        assertEquals("gzip", request.getHeader("Content-Encoding"));
        Buffer body = new Buffer();
        body.writeAll(Okio.source(new GZIPInputStream(request.getBody().inputStream())));
        return Allinfos.ADAPTER.decode(body.readByteArray());
    }

    @Before
    public void setUp() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(200));
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        AppInfoOperateProvider.getInstance().stop();
        server.shutdown();
    }

    @Test
    public void recordsAreSentInWireFormatAndDecodeToTheSameValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInfoOperateProvider provider = initProvider(app, server);
        long now = System.currentTimeMillis();
        NetEventListener.TimingMetrics timing = new NetEventListener.TimingMetrics();
        timing.nameLookupTime = 3;
        timing.connectTime = 12;
        timing.sslHandshakeTime = 20;
        String url = "https://127.0.0.1/api/list?city=2500";
        // As the REST stack reports a finished call.
        new TNAppInfoSend().send(AppInfoOut.getAppInfoDataV2(now, 340, "POST", url, "city%3D2500", 200,
                "{\"success\":true}", true, true, "sid-1", "X-Id: 7", false, timing));
        provider.saveEventInfo("AppCacheClear", now, "{\"size\":3}");
        provider.saveH5ErrorInfo(-2, "net::ERR_NAME_NOT_RESOLVED", "http://127.0.0.1/h5/page.html", now);
        provider.saveExpArray(new IllegalStateException("logged"), 10000, "loop guard", "HomeActivity");
        drain(provider);
        provider.start();

        Allinfos sent = decode(server.takeRequest(10, TimeUnit.SECONDS));
        NetInterfaceInfo net = sent.mNetInterfaceInfo.get(0);
        assertEquals(Long.valueOf(now), net.mTime);
        assertEquals(Long.valueOf(340), net.mTimeConsum);
        assertEquals("127.0.0.1", net.mHostName);
        assertEquals("127.0.0.1", net.mServerIp);
        assertEquals("/api/list", net.mPath);
        assertEquals(Integer.valueOf(1), net.mRequestType);
        assertEquals(Integer.valueOf(2), net.mProType);
        assertEquals(Integer.valueOf(200), net.mStatusCode);
        assertEquals("city=2500", net.mErrorRequest);
        assertEquals("{\"success\":true}", net.mErrorResponse);
        assertEquals(Integer.valueOf(1), net.mInterfaceDNSUse);
        assertEquals("sid-1", net.mSid);
        assertEquals("X-Id: 7", net.mHeaderInfo);
        assertEquals(Integer.valueOf(0), net.mReConnection);
        assertEquals(Double.valueOf(12), net.mConnectTime);
        assertEquals(Double.valueOf(20), net.mSslHandshakeTime);

        EventInfo event = sent.mEventInfo.get(0);
        assertEquals("AppCacheClear", event.mEventName);
        assertEquals("{\"size\":3}", event.mEvents);

        H5ErrorInfo h5 = sent.mH5ErrorInfo.get(0);
        assertEquals(Integer.valueOf(-2), h5.mErrorCode);
        assertEquals(Integer.valueOf(0), h5.mStatus);
        assertEquals("net::ERR_NAME_NOT_RESOLVED", h5.mErrorDesc);
        assertEquals("http://127.0.0.1/h5/page.html", h5.mErrorUrl);
        assertEquals("127.0.0.1", h5.mServerIp);
        assertEquals(Long.valueOf(now), h5.mTime);

        CrashInfo crash = sent.mCrashInfo.get(0);
        assertEquals(IllegalStateException.class.getName(), crash.mName);
        assertEquals(Integer.valueOf(10000), crash.mType);
        assertEquals("HomeActivity", crash.mPath);
        assertTrue(crash.mStack, crash.mStack.startsWith("loop guard java.lang.IllegalStateException: logged"));

        assertEquals(Build.MODEL, sent.mDeviceInfo.mDeviceManu);
        assertEquals(Integer.valueOf(28), sent.mDeviceInfo.mClientType);
        assertEquals(String.valueOf(AppConfigLib.getPartner()), sent.mDeviceInfo.mChannel);
        assertEquals(DeviceToken.getToken(app), sent.mDeviceInfo.mDevicetoken);
        assertEquals(Integer.valueOf(2500), sent.mLocationInfo.mCity);
    }
}
