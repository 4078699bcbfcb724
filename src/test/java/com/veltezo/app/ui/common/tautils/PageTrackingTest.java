package com.veltezo.app.ui.common.tautils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.util.Base64;

import cn.com.dorrario.dfp.android.FRMSTest;
import cn.com.dorrario.dfp.android.client.web.DfpWebView;
import cn.com.dorrario.dfp.android.client.web.RequestState;
import com.veltezo.app.AppConfigLib;

import com.veltezo.tatracker.config.ActivityLifecycleCallback;
import com.veltezo.tatracker.config.TAConfig;
import com.veltezo.tatracker.model.protobuf.TAInfo;
import com.veltezo.tatracker.model.protobuf.TAInfos;
import com.veltezo.tatracker.utils.Utils;

import java.net.URLDecoder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.Okio;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Page tracking: page views and events go through TATracker and MainTracker, are batched by
 * TAManager and reach the stat server (a MockWebServer here) as gzip-compressed TAInfos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FRMSTest.LastWebView.class)
public class PageTrackingTest {
    private final MockWebServer server = new MockWebServer();
    private Application app;

    /** A page that maps every screen to the head "/APP/android/home" and the screen name "list". */
    static final TaMappingInterface HOME = new TaMappingInterface() {
        @Override
        public String getHead(Resources res, String activityStateCode) {
            return "/APP/android/home";
        }

        @Override
        public String getScreenName(Resources res, String standbyField, Intent va, String activityStateCode) {
            return "list";
        }
    };

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(200);
            }
        });
        server.start();
        TAConfig.URL_TA_PATH = server.url("/ta").toString();
        app = RuntimeEnvironment.getApplication();
        TATracker.init(app, Utils.getAppProcessNameByPID(app, android.os.Process.myPid()));
        // Whatever earlier tests left queued goes out now, so each test starts with an empty queue.
        TAConfig.SEND_COUNT = 1;
        TATracker.getInstance().immediatelySendAllMessage();
        drain();
        while (server.takeRequest(300, TimeUnit.MILLISECONDS) != null) {
            drain();
        }
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // The start's fingerprint request outlives its test unanswered: the next start may ask again.
        RequestState.ready = true;
    }

    /** Waits until the tracking thread has run everything posted so far. */
    private static void drain() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        MappingAndPatchHandler.getInstance(null).post(done::countDown);
        done.await(5, TimeUnit.SECONDS);
    }

    private static TAInfos decode(RecordedRequest request) throws Exception {
        assertNotNull("nothing reached the stat server", request);
        assertEquals("gzip", request.getHeader("Content-Encoding"));
        Buffer body = new Buffer();
        body.writeAll(Okio.source(new GZIPInputStream(request.getBody().inputStream())));
        return TAInfos.ADAPTER.decode(body.readByteArray());
    }

    private static String page(TAInfo info, boolean from) throws Exception {
        return URLDecoder.decode(from ? info.ta.fu : info.ta.vu, "utf-8");
    }

    private void openPage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        TATracker.getInstance().onScreenCreate(activity, HOME, null, new Intent());
        drain();
    }

    @Test
    public void pageViewsAreBatchedAndSentAsTaInfosWithTheAppsInformation() throws Exception {
        // The start asked for the device fingerprint: its page answers (no JavaScript runs here).
        shadowOf(Looper.getMainLooper()).idle();
        FRMSTest.LastWebView fingerprintPage = FRMSTest.LastWebView.last;
        fingerprintPage.getWebViewClient().onPageFinished(fingerprintPage.webView, fingerprintPage.getLastLoadedUrl());
        ((DfpWebView.JsBridge) fingerprintPage.getJavascriptInterface("JS"))
                .onSuccess("{\"dfp\":\"dfp-1\",\"expiry\":" + (System.currentTimeMillis() + 3600_000L) + "}");
        AppConfigLib.setSessionId("s-1");
        AppConfigLib.setUserId("1001");
        TAConfig.SEND_COUNT = 2;
        openPage();
        assertNull("one record is below the batch size", server.takeRequest(300, TimeUnit.MILLISECONDS));
        openPage();

        TAInfos sent = decode(server.takeRequest(5, TimeUnit.SECONDS));
        assertEquals(2, sent.infos.size());
        TAInfo second = sent.infos.get(1);
        assertEquals("/APP/android/home/list", page(second, false));
        assertEquals("/APP/android/home/list", page(second, true));
        assertEquals("0", second.ta.ev);
        assertEquals(Integer.valueOf(1001), second.userInfo.userId);
        assertEquals("s-1", second.userInfo.sessionId);
        assertEquals(Long.valueOf(37947), second.clientInfo.p);
        // Wi-Fi is on but not associated (its address is 0): the address comes from the interfaces.
        assertNotEquals("0.0.0.0", second.deviceInfo.networkInfo.ip);
        assertTrue(second.ta.co, second.ta.co.contains("device_finger=" + Base64.encodeToString("dfp-1".getBytes(), Base64.NO_WRAP) + ";"));
    }

    @Test
    public void goingToTheBackgroundFlushesASmallBatch() throws Exception {
        TAConfig.SEND_COUNT = 5;
        app.registerActivityLifecycleCallbacks(ActivityLifecycleCallback.getInstance());
        openPage();
        TATracker.sendNewTaEvent(app, com.veltezo.tatracker.eventtype.TaNewEventType.NONE, "banner", "3");
        drain();
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));

        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        drain();

        TAInfos sent = decode(server.takeRequest(5, TimeUnit.SECONDS));
        assertEquals(2, sent.infos.size());
        assertEquals("1", sent.infos.get(1).ta.ev);
        assertEquals("banner_3", sent.infos.get(1).ta.ei);
    }

    @Test
    public void sessionIsRenewedAfterThirtyMinutesIdle() {
        MainTracker tracker = new MainTracker(app);
        long now = System.currentTimeMillis();
        Utils.setSharedPreferences("key_ta_session", (now - 29 * 60 * 1000) + ";4", app);
        assertEquals("4", tracker.getSession(app));
        Utils.setSharedPreferences("key_ta_session", (now - 31 * 60 * 1000) + ";4", app);
        assertEquals("5", tracker.getSession(app));
    }

    @Test
    public void otherProcessForwardsThroughTheBoundService() throws Exception {
        TAConfig.SEND_COUNT = 1;
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VeltezoDataCollectService.class),
                Robolectric.setupService(VeltezoDataCollectService.class).onBind(null));
        OtherTracker other = new OtherTracker(app);
        other.sendTaPageInfo("/APP/android/from", "/APP/android/to");
        drain();
        shadowOf(Looper.getMainLooper()).idle();
        drain();

        TAInfos sent = decode(server.takeRequest(5, TimeUnit.SECONDS));
        assertEquals("/APP/android/to", page(sent.infos.get(0), false));
        assertEquals("/APP/android/from", page(sent.infos.get(0), true));
    }
}
