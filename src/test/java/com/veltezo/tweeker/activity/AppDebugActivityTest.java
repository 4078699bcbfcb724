package com.veltezo.tweeker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.RadioButton;

import com.veltezo.app.AppConfigLib;
import com.veltezo.app.VeltezoCrashHandler;
import com.veltezo.appcatch.AppInfoOperateProvider;
import com.veltezo.appcatch.AppInfoOperateProviderTest;
import com.veltezo.appcatch.protobuf.Allinfos;
import com.veltezo.app.ui.common.tautils.TATracker;
import com.veltezo.tatracker.utils.Utils;
import com.veltezo.tweeker.R;
import com.veltezo.tweeker.common.AppConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The debug screen's switches and server choice are saved and used; a typed URL opens. */
@RunWith(RobolectricTestRunner.class)
public class AppDebugActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfigLib.init(app, false);
        TATracker.init(app, Utils.getAppProcessNameByPID(app, android.os.Process.myPid()));
    }

    @Test
    public void switchesAndServerChoiceAreSavedAndATypedUrlOpens() {
        AppDebugActivity activity = Robolectric.buildActivity(AppDebugActivity.class).setup().get();

        SwitchCompat crash = activity.findViewById(R.id.sc_crash);
        crash.setChecked(!crash.isChecked());
        assertEquals(crash.isChecked(), AppConfigLib.getCrashUpload());

        ((RadioButton) activity.findViewById(R.id.radio_test_service)).setChecked(true);
        activity.findViewById(R.id.btn_save).performClick();
        SharedPreferences saved = activity.getSharedPreferences("user_app_server_settings", 0);
        assertEquals(R.id.radio_test_service, saved.getInt("app_server_setting_method", 0));
        assertEquals("test.m.travel.example", saved.getString("user_app_server_dynamic_setting", null));
        assertEquals("test.api.travel.example", AppConfig.getAppServerJava());

        ((EditText) activity.findViewById(R.id.webview_url_et)).setText("https://m.app.example/debug/page");
        activity.findViewById(R.id.open_webview_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertTrue(opened.toUri(0).contains("debug"));
    }

    @Test
    public void aCustomServerServesEveryHostTheAtcOneIncluded() {
        AppDebugActivity activity = Robolectric.buildActivity(AppDebugActivity.class).setup().get();

        ((RadioButton) activity.findViewById(R.id.radio_other_server)).setChecked(true);
        ((EditText) activity.findViewById(R.id.et_server_address)).setText("127.0.0.1:8080");
        activity.findViewById(R.id.btn_save).performClick();

        assertEquals("127.0.0.1:8080", AppConfig.getAppServerJava());
        assertEquals("127.0.0.1:8080", AppConfig.getAppServerAtc());
        assertEquals("127.0.0.1:8080", activity.getSharedPreferences("user_app_server_settings", 0)
                .getString("user_app_server_dynamic_setting", null));
    }

    @Test
    public void withCrashUploadOffTheAppsCrashCallbackRecordsNothing() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(200));
        server.start();
        AppInfoOperateProvider provider = AppInfoOperateProviderTest.initProvider(RuntimeEnvironment.getApplication(), server);
        AppDebugActivity activity = Robolectric.buildActivity(AppDebugActivity.class).setup().get();
        SwitchCompat crash = activity.findViewById(R.id.sc_crash);

        crash.setChecked(false);
        VeltezoCrashHandler.getInstance().sendExceptionLog(new IllegalStateException("while off"));
        crash.setChecked(true);
        VeltezoCrashHandler.getInstance().sendExceptionLog(new IllegalStateException("while on"));
        AppInfoOperateProviderTest.drain(provider);
        provider.start();

        Allinfos sent = AppInfoOperateProviderTest.decode(server.takeRequest(10, TimeUnit.SECONDS));
        assertEquals(1, sent.mCrashInfo.size());
        assertTrue(sent.mCrashInfo.get(0).mStack.contains("while on"));
        provider.stop();
        server.shutdown();
    }
}
