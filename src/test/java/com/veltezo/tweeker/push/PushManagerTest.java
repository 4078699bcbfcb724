package com.veltezo.tweeker.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.veltezo.tweeker.LocalHttps;
import com.veltezo.tweeker.common.AppConfig;
import com.veltezo.tweeker.presenter.MainPresenter;

import java.io.File;
import java.time.Duration;

import java.util.Arrays;
import java.util.HashSet;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.annotation.ConscryptMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Push tags from the push-tag API go to JPush with the alias; a push's extras are decoded and routed. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PushManagerTest {
    private MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void tagsFromTheServerAndTheAliasAreSetInJPush() throws Exception {
        server = LocalHttps.server();
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json")
                .setBody("{\"success\":true,\"data\":{\"tagList\":[\"city_2500\",\"vip\"],\"pushType\":1}}"));
        server.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The debug screen's custom server: the host is read again at each call.
        AppConfig.setAppServerStatic("127.0.0.1:" + server.getPort());
        AppConfig.setDebugMode(true);

        PushManager.getInstance(activity).loadPushTag(31.2, 121.4);

        SharedPreferences jpush = activity.getSharedPreferences("jpush", 0);
        long end = System.currentTimeMillis() + 10_000;
        while (jpush.getString("alias", null) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS).getPath().startsWith("/iapi/appserver/view/pushTagInfo"));
        assertEquals(AppConfig.getToken(), jpush.getString("alias", null));
        assertEquals(new HashSet<>(Arrays.asList("city_2500", "vip", "app_android")), jpush.getStringSet("tags", null));
    }

    @Test
    public void pushExtrasAreDecodedAndRouted() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Intent push = new Intent().putExtra("notice_extra",
                "{\"cat\":\"sys\",\"totalUnreadCount\":\"3\",\"jpUrl\":\"https://m.app.example/order/1\"}");

        new MainPresenter(activity, null).handlePushIntent(push);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertTrue(opened.toUri(0).contains("order"));
    }
}
