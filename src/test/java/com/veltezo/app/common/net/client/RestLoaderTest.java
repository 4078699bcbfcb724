package com.veltezo.app.common.net.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.util.Base64;

import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.PushUtil;
import com.veltezo.app.common.net.model.RestRequestException;
import com.veltezo.app.model.LoginUserInfo;
import com.veltezo.app.model.PassportTokenData;
import com.veltezo.app.model.SessionInputInfo;
import com.veltezo.app.processor.LoginUserInfoLoader;
import com.veltezo.app.processor.PassportTokenLoader;
import com.veltezo.tweeker.common.AppConfig;
import com.veltezo.tweeker.rn.load.RNApiConfig;
import com.veltezo.tweeker.util.SessionManager;
import com.veltezo.tweeker.LocalHttps;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;


import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import ralderel.http.UrlFactory;
import ralderel.tnobject.BaseServerResponse;
import ralderel.tnobject.TnNetUtils;

/**
 * The REST stack against a local server: the session loaders (https, as their APIs are declared) and the request rules of
 * RestLoader and BaseLoaderCallback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RestLoaderTest {

    /** One port for the class: ApiConfigLib's constants keep the host they were built with. */
    private static int port;
    private MockWebServer server;
    private FragmentActivity activity;

    /** The app's clients trust the local server's certificate (a setting of this machine, not of the app). */
    @BeforeClass
    public static void trustLocalServer() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
    }

    @Before
    public void setUp() throws Exception {
        server = LocalHttps.server();
        server.start(port);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppConfigLib.init(activity.getApplicationContext(), false);
        String host = "127.0.0.1:" + port;
        AppConfigLib.setAppServerJava(host);
        AppConfigLib.setAppServerSecure(host);
        AppConfigLib.setSessionId("s-42");
        AppConfigLib.setPartner(37947);
        PushUtil.initPushUtil(activity.getApplicationContext());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void loginUserInfoAndPassportTokenAreFetchedAndStored() throws Exception {
        server.enqueue(json("{\"success\":true,\"data\":{\"userType\":1,\"state\":3,\"ntkShowOwnerType\":1,"
                + "\"pValue\":\"5150\",\"veltezoUserId\":\"u-7\"}}"));
        final List<LoginUserInfo> users = new ArrayList<>();
        LoginUserInfoLoader userLoader = new LoginUserInfoLoader(activity);
        userLoader.setListener(users::add);
        activity.getSupportLoaderManager().initLoader(10001, null, userLoader);
        awaitMain(() -> !users.isEmpty());

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(request.getPath().startsWith("/dist/front/getHomeStatus?"));
        assertEquals("s-42", request.getHeader("sessionId"));
        LoginUserInfo user = users.get(0);
        assertEquals(Boolean.TRUE, user.isTek());
        assertEquals(Boolean.TRUE, user.isShopOpen());
        assertEquals(2, user.getOwnerType());
        assertEquals(5150, AppConfigLib.getPartner());
        assertEquals("u-7", AppConfigLib.getUserId());

        server.enqueue(json("{\"success\":true,\"data\":{\"domain\":\".travel.example\",\"token\":\"tk-1\"}}"));
        final List<PassportTokenData> tokens = new ArrayList<>();
        SessionInputInfo input = new SessionInputInfo();
        activity.getSupportLoaderManager().initLoader(1001, null,
                new PassportTokenLoader(activity, tokens::add, input));
        awaitMain(() -> !tokens.isEmpty());
        assertEquals("tk-1", tokens.get(0).token);
        assertEquals("/api/user/passport/token", server.takeRequest(5, TimeUnit.SECONDS).getPath().split("\\?")[0]);
    }

    @Test
    public void sessionCheckStartsASessionStoresItAndClearSessionEndsIt() throws Exception {
        server.enqueue(json("{\"success\":true,\"data\":{\"sessionId\":\"s-new\",\"isLogin\":0}}"));
        AppConfig.sInitialSessionCheckFinished = false;
        AppConfigLib.setLogin(true);
        SessionManager.INSTANCE.checkSession2();
        awaitMain(() -> AppConfig.sInitialSessionCheckFinished);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("/auth/beginSession", request.getRequestUrl().encodedPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("s-42", body.getString("sessionId"));
        assertEquals(28, body.getJSONObject("parameters").getInt("clientType"));
        assertEquals("s-new", AppConfigLib.getSessionId());
        assertTrue(activity.getSharedPreferences("PREFERENCE_NAME_USER", 0).getLong("session_access_time", 0) > 0);
        assertFalse(AppConfigLib.isLogin());

        AppConfigLib.setPartner(5150);
        SessionManager.INSTANCE.clearSession();
        assertEquals(37947, AppConfigLib.getPartner());
    }

    @Test
    public void newSchemaGetSendsFieldsAndInterceptorParamsAndDecodesTheAnswer() throws Exception {
        server.enqueue(json("{\"success\":true,\"data\":{\"domain\":\"d\",\"token\":\"t\"}}"));
        Result result = load(RNApiConfig.with("/basis/new").useNewSchema(true).useJava().build(),
                new Query("Shanghai", 2500));

        assertEquals("t", result.data.token);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET", request.getMethod());
        assertEquals("Shanghai", request.getRequestUrl().queryParameter("city"));
        assertEquals("2500", request.getRequestUrl().queryParameter("code"));
        JSONObject extend = new JSONObject(request.getRequestUrl().queryParameter("c"));
        assertEquals(28, extend.getInt("ct"));
        assertEquals(37947, extend.getInt("p"));
        assertEquals("s-42", request.getHeader("sessionId"));
        assertNotNull(request.getHeader("User-Agent"));
    }

    @Test
    public void oldSchemaPostSendsBase64JsonWithTheExtendParams() throws Exception {
        server.enqueue(json("{\"success\":true,\"data\":{\"token\":\"t\"}}"));
        load(RNApiConfig.with("/old/post").usePost(true).useJava().build(), new Query("Beijing", 2));

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("s-42", request.getHeader("sessionid"));
        JSONObject body = new JSONObject(new String(Base64.decode(request.getBody().readUtf8(), Base64.DEFAULT)));
        assertEquals("Beijing", body.getString("city"));
        assertEquals(37947, body.getInt("partner"));
        assertEquals(28, body.getInt("clientType"));
    }

    @Test
    public void cachedGetIsReusedWithinItsExpiryOnly() throws Exception {
        server.enqueue(json("{\"success\":true,\"data\":{\"token\":\"first\"}}"));
        server.enqueue(json("{\"success\":true,\"data\":{\"token\":\"second\"}}"));
        UrlFactory api = RNApiConfig.with("/cached").useNewSchema(true).useCache(true).useJava().build();
        Query query = new Query("Hangzhou", 7);

        Result fresh = load(api, query);
        Result cached = load(api, query);
        assertEquals("first", cached.data.token);
        assertFalse(fresh.fromCache);
        assertTrue(cached.fromCache);
        assertEquals(1, server.getRequestCount());

        String key = api.getUrl() + TnNetUtils.encode(query);
        Thread.sleep(5);
        Result expired = load(RestLoader.getRequestLoader(activity, api, query, key, 1L));
        assertEquals("second", expired.data.token);
        assertFalse(expired.fromCache);
    }

    @Test
    public void failuresMapToErrorCodes() throws Exception {
        UrlFactory api = RNApiConfig.with("/errors").useNewSchema(true).useJava().build();
        server.enqueue(json("{\"success\":false,\"errorCode\":4012,\"msg\":\"sold out\",\"data\":{\"left\":0}}"));
        RestRequestException serverError = load(api, null).error;
        assertEquals(4012, serverError.getRestErrorCode());
        assertEquals("sold out", serverError.getErrorMsg());
        assertNotNull(serverError.getErrorData());

        server.enqueue(json("{\"success\":true,\"data\":[1,2]}"));
        assertEquals(900, load(api, null).error.getRestErrorCode());

        server.enqueue(new MockResponse().setResponseCode(500));
        RestRequestException noAnswer = load(api, null).error;
        assertEquals(-1, noAnswer.getRestErrorCode());
        assertEquals(activity.getString(com.veltezo.tweeker.library.R.string.network_exception),
                noAnswer.getErrorMsg());
    }

    @Test
    public void notLoggedInCodeClearsTheSession() throws Exception {
        AppConfigLib.setLogin(true);
        AppConfigLib.setUserId("u-9");
        AppConfigLib.setPartner(5150);
        server.enqueue(json("{\"success\":false,\"errorCode\":710114,\"msg\":\"login\"}"));
        RestRequestException error = load(RNApiConfig.with("/me").useNewSchema(true).useJava().build(), null).error;

        assertEquals(710114, error.getRestErrorCode());
        assertFalse(AppConfigLib.isLogin());
        assertEquals("", AppConfigLib.getUserId());
        assertEquals(37947, AppConfigLib.getPartner());
    }

    static class Query {
        final String city;
        final int code;

        Query(String city, int code) {
            this.city = city;
            this.code = code;
        }
    }

    static class Result {
        PassportTokenData data;
        boolean fromCache;
        RestRequestException error;
        boolean done;
    }

    private Result load(UrlFactory api, Object data) throws Exception {
        return load(RestLoader.getRequestLoader(activity, api, data));
    }

    private int nextLoaderId = 1;

    /** Runs a loader through the activity's LoaderManager, as the screens do. */
    private Result load(final Loader<BaseServerResponse> loader) throws Exception {
        final Result result = new Result();
        activity.getSupportLoaderManager().initLoader(nextLoaderId++, null, new BaseLoaderCallback<PassportTokenData>() {
            @Override
            public Loader<BaseServerResponse> createLoader() {
                return loader;
            }

            @Override
            public void onError(RestRequestException error) {
                result.error = error;
                result.done = true;
            }

            @Override
            public void onResponse(PassportTokenData data, boolean isFromCache) {
                result.data = data;
                result.fromCache = isFromCache;
                result.done = true;
            }
        });
        awaitMain(() -> result.done);
        return result;
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
