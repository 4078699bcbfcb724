package com.veltezo.tweeker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.FileUtil;
import com.veltezo.app.Utils.SharedPreferenceUtil;
import com.veltezo.tweeker.R;
import com.veltezo.tweeker.TweekerApplication;
import com.veltezo.tweeker.common.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/**
 * Start: the manifest's Application sets the app up, and the launch screen shows the privacy
 * overlay on the first run, a cached splash ad on later runs, and opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private Application app;
    private String privacyKey;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        privacyKey = new LaunchActivity().getVELTEZO_PRIVACY$tweeker();
        // The user grants what the launch screen asks for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private LaunchActivity launch(Intent intent) {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void firstRunAgreesToPrivacyThenOpensMainScreenWithThePushExtra() {
        assertTrue(app instanceof TweekerApplication);
        assertSame(app, AppConfigLib.getContext());
        assertEquals(37947, AppConfig.getPartner());

        Intent intent = new Intent(app, LaunchActivity.class).putExtra("notice_extra", "{\"jpUrl\":\"x\"}");
        LaunchActivity activity = launch(intent);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_privacy).getVisibility());
        TextView privacy = activity.findViewById(R.id.tv_privacy);
        Spanned text = (Spanned) privacy.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(privacy);
        assertEquals(RNWebViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.tv_agree).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_privacy).getVisibility());
        assertTrue(SharedPreferenceUtil.getSharedPreferences(privacyKey, app, false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("{\"jpUrl\":\"x\"}", main.getStringExtra("notice_extra"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disagreeEndsTheApp() {
        LaunchActivity activity = launch(new Intent(app, LaunchActivity.class));
        activity.findViewById(R.id.tv_disagree).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(SharedPreferenceUtil.getSharedPreferences(privacyKey, app, false));
    }

    @Test
    public void laterRunShowsTheCachedSplashInsideItsWindowAndSkipGoesHome() {
        SharedPreferenceUtil.setSharedPreferences(privacyKey, true, app);
        cacheSplash(7, -60_000, 3_600_000, "https://m.app.example/activity/7");
        LaunchActivity activity = launch(new Intent(app, LaunchActivity.class));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_privacy).getVisibility());
        assertTrue(SharedPreferenceUtil.getSharedPreferenceIntList("splash_showed_id", app).contains(7));
        activity.findViewById(R.id.image).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.video_skip).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skipOpensTheMainScreenOnlyOnce() {
        SharedPreferenceUtil.setSharedPreferences(privacyKey, true, app);
        LaunchActivity activity = launch(new Intent(app, LaunchActivity.class));
        activity.findViewById(R.id.video_skip).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The 3 s timer that the skip beat must not open it a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void splashOutsideItsWindowIsNotShown() {
        SharedPreferenceUtil.setSharedPreferences(privacyKey, true, app);
        cacheSplash(8, 60_000, 3_600_000, "https://m.app.example/activity/8");
        LaunchActivity activity = launch(new Intent(app, LaunchActivity.class));
        activity.findViewById(R.id.image).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void cacheSplash(int id, long startOffset, long endOffset, String openUrl) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        long now = System.currentTimeMillis();
        String json = "{\"id\":" + id + ",\"attr\":{\"picUrl\":\"http://127.0.0.1/splash.png\",\"openUrl\":\""
                + openUrl + "\",\"startTime\":\"" + format.format(new Date(now + startOffset))
                + "\",\"endTime\":\"" + format.format(new Date(now + endOffset)) + "\"}}";
        FileUtil.saveStringToCache(app, "SPLASH", "SPLASH", now, json);
    }
}
