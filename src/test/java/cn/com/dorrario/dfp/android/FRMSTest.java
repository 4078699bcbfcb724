package cn.com.dorrario.dfp.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import cn.com.dorrario.dfp.android.client.cache.DfpCache;
import cn.com.dorrario.dfp.android.client.generator.DfpGenerator;
import cn.com.dorrario.dfp.android.client.storage.DataCollector;
import cn.com.dorrario.dfp.android.client.storage.DfpStorage;
import cn.com.dorrario.dfp.android.client.web.DfpWebView;
import cn.com.dorrario.dfp.android.common.Encoder;
import cn.com.dorrario.dfp.android.obj.DfpResult;
import cn.com.dorrario.dfp.android.obj.FingerprintResult;
import cn.com.dorrario.dfp.android.obj.ex.InternalException;
import cn.com.dorrario.dfp.android.obj.ex.InvalidStateException;
import com.veltezo.app.Utils.FingerprintUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/** The SDK as FingerprintUtils drives it, on a plain application: the manifest's start asks for the fingerprint itself (PageTrackingTest). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FRMSTest.LastWebView.class, application = android.app.Application.class)
public class FRMSTest {
    private static final long HOUR = 3600_000L;
    private final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();

    /** Keeps the last WebView that got a bridge object, so the test can play its page. */
    @Implements(WebView.class)
    public static class LastWebView extends ShadowWebView {
        public static LastWebView last;
        @RealObject public WebView webView;

        @Implementation
        @Override
        protected void addJavascriptInterface(Object object, String name) {
            super.addJavascriptInterface(object, name);
            last = this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        LastWebView.last = null;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static String fingerprintAnswer(String fingerprint) {
        return "{\"fingerprint\":\"" + fingerprint + "\",\"timestamp\":" + (System.currentTimeMillis() + HOUR) + "}";
    }

    @Test
    public void fingerprintUtilsGetsThePagesFingerprintStoresAndReusesIt() throws Exception {
        final List<String> answers = new ArrayList<>();
        FingerprintUtils.Callback callback = new FingerprintUtils.Callback() {
            @Override
            public void onSuccess(String result) {
                answers.add(result);
            }

            @Override
            public void onFailed(String error) {
                answers.add("failed: " + error);
            }
        };
        FingerprintUtils.init(context);
        FingerprintUtils.getFingerprintData(callback);
        shadowOf(Looper.getMainLooper()).idle();

        LastWebView page = LastWebView.last;
        assertEquals("file:///android_asset/dfp/test.html", page.getLastLoadedUrl());
        String html = new java.util.Scanner(context.getAssets().open("dfp/test.html"), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html.contains("function inputFields(params, platform, url)") && html.contains("window.JS.onSuccess("));
        page.getWebViewClient().onPageFinished(page.webView, page.getLastLoadedUrl());
        String call = page.getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:inputFields('{"));
        assertTrue(call, call.contains("custID=YOUR_CUST_ID") && call.endsWith("','AND','http://fingerprint-api.example/public/downloads/frms-fingerprint.js?custID=YOUR_CUST_ID&serviceUrl=http://fingerprint-api.example/public/generate/jsonp&channel=AND&loadSource=script')"));

        // The page's script answers through the bridge object.
        DfpWebView.JsBridge bridge = (DfpWebView.JsBridge) page.getJavascriptInterface("JS");
        bridge.onSuccess("{\"dfp\":\"dfp-1\",\"expiry\":" + (System.currentTimeMillis() + HOUR) + "}");
        assertEquals("[dfp-1]", answers.toString());

        LastWebView.last = null;
        FingerprintUtils.getFingerprintData(callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[dfp-1, dfp-1]", answers.toString());
        assertNull(LastWebView.last);
    }

    @Test
    public void syncGetPostsTheEncodedRequestAndReturnsTheServersFingerprint() throws Exception {
        server.enqueue(new MockResponse().setBody(fingerprintAnswer("fp-1")));
        FRMS frms = FRMS.getInstance();
        frms.startup(context);
        frms.reset(server.url("/dfp").toString(), 1, 60);

        assertEquals("fp-1", frms.get(8000));
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("application/json;", request.getHeader("Content-Type"));
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("YOUR_CUST_ID", body.getString("siteId"));
        String params = body.getString("params");
        assertTrue(params, params.matches("(.*&)?UDID=\\w+&.*&custID=YOUR_CUST_ID&.*&timestamp=\\d+&.*"));
        // Robolectric's device has no radio version: the features collected after it are still sent.
        assertTrue(params, params.contains("&serial=") && params.contains("&user="));
        String withoutTimestamp = params.replaceAll("&timestamp=\\d+", "").replace("=", "").replace("&", "");
        assertEquals(Encoder.encodeHashedString(withoutTimestamp), body.getString("content"));
    }

    @Test
    public void cacheIsUsedOnlyWhileValidAndOfItsVersion() throws Exception {
        // Page generation (4.4.0): the expiry must lie more than 15 minutes ahead, the entry be of version 4.4.0.
        DfpStorage.getInstance().saveDfp(context, DfpResult.parse(new JSONObject(
                "{\"dfp\":\"dfp-1\",\"expiry\":" + (System.currentTimeMillis() + HOUR) + "}")));
        assertEquals("dfp-1", DfpGenerator.getInstance().getCache(context));
        DfpStorage.getInstance().saveDfp(context, DfpResult.parse(new JSONObject(
                "{\"dfp\":\"dfp-2\",\"expiry\":" + (System.currentTimeMillis() + 10 * 60_000L) + "}")));
        assertNull(DfpGenerator.getInstance().getCache(context));
        context.getSharedPreferences("dfp_data", Context.MODE_PRIVATE).edit()
                .putString("dfp", "dfp-3#" + (System.currentTimeMillis() + HOUR) + "#0#AND#4.2.2").commit();
        assertNull(DfpGenerator.getInstance().getCache(context));

        // Server generation (4.2.2): the same margin, and the SDK version stored beside the entry.
        DataCollector.getInstance().saveFingerprint(context, FingerprintResult.parse(new JSONObject(fingerprintAnswer("fp-1"))));
        assertNull(DfpCache.getInstance().getCachedValue(context));
        assertEquals("4.2.2", DataCollector.getInstance().getString("sdkVersion", context));
        assertEquals("fp-1", DfpCache.getInstance().getCachedValue(context));
        DataCollector.getInstance().putString("sdkVersion", "4.1.0", context);
        assertNull(DfpCache.getInstance().getCachedValue(context));
    }

    @Test
    public void failPolicyShutsTheSdkForItsWindowAfterTheRetries() throws Exception {
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setResponseCode(500).setBody("busy"));
        }
        FRMS frms = FRMS.getInstance();
        frms.startup(context);
        frms.reset(server.url("/dfp").toString(), 2, 60);
        try {
            frms.get(8000);
            fail();
        } catch (InternalException expected) {
        }
        // Two retries follow the failure; then the fail flag shuts the SDK for 60 s.
        for (int i = 0; i < 100 && DataCollector.getInstance().getFailTimestamp(context) == null; i++) {
            Thread.sleep(50);
        }
        assertEquals(3, server.getRequestCount());
        try {
            frms.get(8000);
            fail();
        } catch (InvalidStateException expected) {
        }

        DataCollector.getInstance().saveTimestamp(context, String.valueOf(System.currentTimeMillis() - 61_000L));
        server.enqueue(new MockResponse().setBody(fingerprintAnswer("fp-2")));
        assertEquals("fp-2", frms.get(8000));
        assertNull(DataCollector.getInstance().getFailTimestamp(context));
        assertEquals(4, server.getRequestCount());
    }
}
