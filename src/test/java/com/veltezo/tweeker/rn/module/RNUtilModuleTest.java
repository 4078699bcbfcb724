package com.veltezo.tweeker.rn.module;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.veltezo.app.ApiConfigLib;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.PushUtil;
import com.veltezo.app.Utils.SharedPreferenceUtil;
import com.veltezo.app.model.event.HideShareDialogEvent;
import com.veltezo.app.model.event.LoginEvent;
import com.veltezo.tweeker.LocalHttps;
import com.veltezo.tweeker.common.AppConfig;
import com.veltezo.tweeker.rn.RNPresenter;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The native module "AndroidUtil" as JS calls it: each @ReactMethod gets a JSON string and answers its callback with
 * the JSON envelope {success, errorCode, msg, data}; events to JS arrive through the React context's JS modules.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RNUtilModuleTest {
    private Application app;
    private ReactApplicationContext context;
    private RNUtilModule module;
    private FragmentActivity activity;
    /** Events emitted to JS: name, then its params. */
    private final List<Object[]> events = new ArrayList<>();

    /** JS's callback: keeps each answer it is handed. */
    private static class Reply implements Callback {
        final List<String> answers = new ArrayList<>();

        @Override
        public void invoke(Object... args) {
            answers.add((String) args[0]);
        }

        JSONObject envelope() throws JSONException {
            assertEquals("answered once", 1, answers.size());
            return new JSONObject(answers.get(0));
        }
    }

    public static class HideShareListener {
        int events;

        public void onEvent(HideShareDialogEvent event) {
            events++;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppConfigLib.init(app, false);
        PushUtil.initPushUtil(app);
        context = new ReactApplicationContext(app);
        module = new RNUtilModule(context);
        CatalystInstance instance = new CatalystInstance(Collections.<NativeModule>singletonList(module));
        instance.addJSCallListener(new CatalystInstance.JSCallListener() {
            @Override
            public void onCall(String jsModule, String method, Object[] args) {
                events.add(args);
            }
        });
        context.initializeWithInstance(instance);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        context.onHostResume(activity);
    }

    @After
    public void tearDown() {
        module.onHostDestroy();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the callback has its answer (loaders and requests answer from other threads). */
    private static void awaitMain(Reply reply) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (reply.answers.isEmpty() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void routingOpensThePageAndClosesIt() throws Exception {
        Reply reply = new Reply();
        module.resolveUrl("{\"url\":\"tntweeker://page?androidPageName=android.app.Activity&parameters={}\"}", reply);
        idle();
        JSONObject answer = reply.envelope();
        assertTrue(answer.getBoolean("success"));
        assertEquals(0, answer.getInt("errorCode"));
        assertTrue(answer.getBoolean("data"));
        assertEquals("android.app.Activity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Reply back = new Reply();
        module.back("", back);
        assertTrue(back.envelope().getBoolean("success"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void windowOpenWithParamsOpensTheShopLinkOverHttps() throws Exception {
        Reply reply = new Reply();
        module.resolveUrl("{\"url\":\"http://m.shop.example/p/1\",\"type\":\"window\",\"method\":\"open\","
                + "\"params\":{\"from\":\"rn\"}}", reply);
        idle();
        assertTrue(reply.envelope().getBoolean("data"));
        assertEquals("https://m.shop.example/p/1", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        module.resolveUrl("{\"url\":\"http://m.shop.example/p/1\",\"type\":\"window\",\"method\":\"open\"}", new Reply());
        idle();
        assertNull("no page without params", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loginGateAnswersOnceAfterLogin() throws Exception {
        AppConfigLib.setLogin(false);
        Reply reply = new Reply();
        module.resolveUrl("{\"url\":\"veltezo://js/rn/startGetUserAuth\",\"type\":\"js\",\"method\":\"auth\"}", reply);
        idle();
        assertTrue("no answer before the login", reply.answers.isEmpty());
        EventBus.getDefault().post(new LoginEvent(true, "", ""));
        assertTrue(reply.envelope().getBoolean("success"));
    }

    @Test
    public void networkRequestAnswersTheServersData() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"errorCode\":0,\"msg\":\"ok\",\"data\":{\"n\":7}}"));
        server.start();
        try {
            AppConfigLib.setIsHttpsOpen(false);
            Reply reply = new Reply();
            module.httpRequest("{\"url\":\"" + server.url("/api/x") + "\",\"type\":\"post\",\"data\":{\"q\":1}}", reply);
            awaitMain(reply);
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("POST", request.getMethod());
            JSONObject answer = reply.envelope();
            assertTrue(answer.getBoolean("success"));
            assertEquals(7, answer.getJSONObject("data").getInt("n"));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void errorEnvelopeCarriesTheCodeAndNoData() throws Exception {
        Reply reply = new Reply();
        module.httpRequest("{}", reply);
        JSONObject answer = reply.envelope();
        assertFalse(answer.getBoolean("success"));
        assertEquals(404, answer.getInt("errorCode"));
        assertEquals("", answer.getString("msg"));
        assertTrue(answer.isNull("data"));
    }

    @Test
    public void whitelistIsTheShortLinkHostOnly() {
        RNPresenter presenter = new RNPresenter();
        assertTrue(presenter.getIsHttpWhiteList("http://sus.shortlink.example/a"));
        assertFalse(presenter.getIsHttpWhiteList("http://x.sus.shortlink.example/a"));
        assertFalse(presenter.getIsHttpWhiteList("sus.shortlink.example"));
    }

    @Test
    public void appInfoDescribesDeviceAndApp() throws Exception {
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(app);
        Reply reply = new Reply();
        module.getAppInfo("", reply);
        JSONObject data = reply.envelope().getJSONObject("data");
        assertEquals(Build.MODEL, data.getString("deviceName"));
        assertEquals(28, data.getInt("clientType"));

        AppConfigLib.setSessionId("s-1");
        Reply session = new Reply();
        module.getSessionId("", session);
        assertEquals("s-1", session.envelope().getJSONObject("data").getString("sessionId"));
    }

    @Test
    public void cityIsTheDefaultStartCity() throws Exception {
        AppConfig.setDefaultStartCityCode("1602");
        AppConfig.setDefaultStartCityName("Nanjing");
        Reply reply = new Reply();
        module.beginToFetchCity("", reply);
        JSONObject data = reply.envelope().getJSONObject("data");
        assertEquals("citySelect", data.getString("notifName"));
        JSONObject city = new JSONObject(data.getString("params"));
        assertEquals("1602", city.getString("cityCode"));
        assertEquals("Nanjing", city.getString("cityName"));
    }

    @Test
    public void userInfoIsFetchedWithoutACacheSavedAndCleared() throws Exception {
        MockWebServer server = LocalHttps.server();
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":{\"isLogin\":true,\"name\":\"Lin\"}}"));
        // The API constant keeps the host it was first built with: a local one from an earlier test stays.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        AppConfigLib.setAppServerJava("127.0.0.1:" + port);
        HttpUrl built = HttpUrl.parse(ApiConfigLib.LOGIN_USER_INFO.getUrl());
        server.start("127.0.0.1".equals(built.host()) ? built.port() : port);
        try {
            AppConfigLib.setAppServerJava("127.0.0.1:" + server.getPort());
            Reply reply = new Reply();
            module.fetchUserInfo("", reply);
            awaitMain(reply);
            assertEquals("/dist/front/getHomeStatus", server.takeRequest(5, TimeUnit.SECONDS).getPath().split("\\?")[0]);
            assertEquals("Lin", reply.envelope().getJSONObject("data").getString("name"));
            assertTrue(AppConfigLib.isLogin());

            Reply cached = new Reply();
            module.fetchUserInfo("", cached);
            assertEquals("Lin", cached.envelope().getJSONObject("data").getString("name"));

            module.clearnUserInfo("", new Reply());
            assertEquals("", SharedPreferenceUtil.getSharedPreferences("key_login_user_info", activity));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void trackingSavesTheEvent() throws Exception {
        Reply reply = new Reply();
        module.sendElkEvent("{\"mEventName\":\"rnClick\",\"mTime\":1,\"mEvents\":\"{}\"}", reply);
        assertTrue(reply.envelope().getBoolean("success"));
        Reply bad = new Reply();
        module.trackEvent("not json", bad);
        assertEquals(404, bad.envelope().getInt("errorCode"));
    }

    @Test
    public void toastShowsTheRawText() throws Exception {
        Reply reply = new Reply();
        module.toast("saved", reply);
        idle();
        assertTrue(reply.envelope().getBoolean("success"));
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOnChannelTenCopiesTheLink() throws Exception {
        Reply reply = new Reply();
        module.share("{\"shareChannelID\":10,\"link\":\"https://m.travelsite.example/p/1\"}", reply);
        idle();
        assertTrue(reply.envelope().getBoolean("success"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://m.travelsite.example/p/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        HideShareListener hidden = new HideShareListener();
        EventBus.getDefault().register(hidden);
        module.shareHidden("", new Reply());
        EventBus.getDefault().unregister(hidden);
        assertEquals(1, hidden.events);
    }

    @Test
    public void mediaAnswersCameraStatusAndOpensThePhotoBrowser() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Reply camera = new Reply();
        module.cameraStatus("", camera);
        assertEquals(1, camera.envelope().getJSONObject("data").getInt("status"));

        Reply photos = new Reply();
        module.photoBrowser("{\"urls\":[\"https://img.example/a.jpg\",\"\"],\"current\":0}", photos);
        assertTrue(photos.envelope().getBoolean("success"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
    }

    @Test
    public void uploadSendsThePictureAndAnswersItsAddress() throws Exception {
        File picture = new File(app.getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MockWebServer server = LocalHttps.server();
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":[{\"picUrl\":\"https://img.example/p.png\"}]}"));
        server.start();
        Reply upload = new Reply();
        module.uploadRequest("{\"url\":\"https://127.0.0.1:" + server.getPort() + "/upload\",\"fileUrl\":\"" + Uri.fromFile(picture) + "\"}",
                upload);
        awaitMain(upload);
        RecordedRequest sent = server.takeRequest(5, TimeUnit.SECONDS);
        server.shutdown();
        assertEquals(AppConfigLib.getSessionId(), sent.getHeader("sessionId"));
        assertTrue(sent.getBody().readUtf8().matches("(?s).*filename=\"tek/image/[-0-9a-f]{36}\\.png\".*"));
        assertEquals("https://img.example/p.png",
                upload.envelope().getJSONArray("data").getJSONObject(0).getString("picUrl"));

        // No picture named: 404.
        Reply none = new Reply();
        module.uploadRequest("{\"url\":\"https://127.0.0.1/upload\"}", none);
        idle();
        assertEquals(404, none.envelope().getInt("errorCode"));
    }

    @Test
    public void userConfigMergesAndKeepsTheRequestedOrder() throws Exception {
        module.setUserConfig("{\"a\":1,\"b\":2}", new Reply());
        module.setUserConfig("{\"b\":3}", new Reply());
        Reply reply = new Reply();
        module.getUserConfig("[\"b\",\"a\",\"c\"]", reply);
        JSONObject data = reply.envelope().getJSONObject("data");
        assertEquals("[\"b\",\"a\"]", data.names().toString());
        assertEquals(3, data.getInt("b"));
        assertEquals(1, data.getInt("a"));

        module.setBadgeValue("5", new Reply());
        assertEquals(5, PushUtil.getMessageCount());
    }

    @Test
    public void eventsReachJs() {
        module.emitEventRN("{\"notifName\":\"cartChanged\",\"params\":\"{\\\"n\\\":2}\"}", new Reply());
        EventBus.getDefault().post(new LoginEvent(false, "", ""));
        assertEquals("cartChanged", events.get(0)[0]);
        assertEquals("{\"n\":2}", ((ReadableMap) events.get(0)[1]).getString("cartChanged"));
        assertEquals("loginStatusChanged", events.get(1)[0]);
        assertFalse(((ReadableMap) events.get(1)[1]).getBoolean("loginStatus"));
    }
}
