package com.veltezo.tweeker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.FileUtil;
import com.veltezo.app.common.location.LocationManagerGaode;
import com.veltezo.app.event.NotificationRequest;
import com.veltezo.tweeker.common.AppConfig;
import com.veltezo.tweeker.presenter.MainPresenter;
import com.veltezo.tweeker.util.ServerConfigSwitcher;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * City and upgrade prompts: a location fix goes to the current-city API and its answer drives
 * the change-city dialog, whose choice sets the start city and tells React Native; the upgrade
 * check's answer shows the upgrade dialog and the splash answer is cached for the launch screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CityAndUpgradeTest {

    private final MockWebServer server = new MockWebServer();
    private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
    private final List<NotificationRequest> notifications = new ArrayList<>();
    private String cityAnswer;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                paths.add(path);
                String body = "{\"success\":true,\"data\":{}}";
                if (path.equals("/basis/location/index")) {
                    body = cityAnswer;
                } else if (path.endsWith("/checkUpgradeV382")) {
                    body = "{\"success\":true,\"data\":{\"isUpgradeNeeded\":true,\"isForceUpgrade\":false,"
                            + "\"upgradeReason\":[\"Faster start\"],\"latestVersionNumber\":\"9.9.9\","
                            + "\"upgradePath\":\"http://127.0.0.1/tweeker.apk\"}}";
                } else if (path.equals("/tkprd/front/getPoster")) {
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    long now = System.currentTimeMillis();
                    body = "{\"success\":true,\"data\":{\"items\":[{\"id\":3,\"attr\":{\"picUrl\":\"http://127.0.0.1/a.png\","
                            + "\"startTime\":\"" + f.format(new Date(now - 60_000)) + "\",\"endTime\":\""
                            + f.format(new Date(now + 3_600_000)) + "\"}}]}}";
                }
                return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
            }
        });
        server.start();
        // The debug screen's custom server: every host on this machine, plain http, URLs rebuilt.
        String host = "127.0.0.1:" + server.getPort();
        ServerConfigSwitcher.setServerUrls(host, host, host, host, host, host, host, host, host);
        AppConfig.setHttpsEnabled(false);
        AppConfigLib.setIsHttpsOpen(false);
        AppConfig.setDebugMode(true);
        // A later run: the first run sets the start city silently.
        AppConfig.setIsFirstLaunch(false);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        AppConfig.setDebugMode(false);
        server.shutdown();
    }

    public void onEvent(NotificationRequest request) {
        notifications.add(request);
    }

    private void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(paths.toString(), done.getAsBoolean());
    }

    /** The shown dialog with this message, whichever came first. */
    private AlertDialog awaitDialog(String message) throws InterruptedException {
        AlertDialog[] found = new AlertDialog[1];
        awaitMain(() -> (found[0] = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> {
            TextView text = d.findViewById(android.R.id.message);
            return text != null && message.contentEquals(text.getText());
        }).findFirst().orElse(null)) != null);
        return found[0];
    }

    @Test
    public void locationFixDrivesTheCityDialogThenUpgradeAndSplash() throws Exception {
        cityAnswer = "{\"success\":true,\"data\":{\"cityCode\":\"200\",\"cityName\":\"北京\",\"cityLetter\":\"BJ\","
                + "\"supportedType\":1,\"isInternal\":0,\"remindTime\":3600}}";
        // The app is on top for the upgrade prompt, from the start: the upgrade check can already
        // run inside setup() (see below).
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The Amap SDK's part: its listener gets a fix.
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setCountry("中国");
        fix.setProvince("北京市");
        fix.setCity("北京市");
        fix.setDistrict("东城区");
        fix.setErrorCode(0);
        amapListener(activity).onLocationChanged(fix);

        AlertDialog dialog = awaitDialog("您当前所在城市为北京，是否切换？");
        assertTrue(paths.contains("/basis/location/index"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("200", AppConfig.getDefaultStartCityCode());
        assertEquals("北京", AppConfig.getDefaultStartCityName());
        NotificationRequest citySelect = notifications.get(notifications.size() - 1);
        assertEquals("citySelect", citySelect.notifName);
        assertTrue(citySelect.params.contains("200"));

        // The presenter checks for an upgrade and loads the splash 4 s (main looper clock) after the
        // start. Each frame of the tab icon's Lottie animation moves that clock 15 ms while Lottie
        // times itself by the real clock, so the check may have run already (even inside setup())
        // or not, by machine speed: the clock is moved on here, and the dialogs are found by text.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertTrue(awaitDialog("Faster start\n").isShowing());
        awaitMain(() -> FileUtil.getStringCache("SPLASH", "SPLASH", activity) != null);
        assertTrue(FileUtil.getStringCache("SPLASH", "SPLASH", activity).getFile_content().contains("a.png"));

    }

    private static LocationManagerGaode amapListener(MainActivity activity) throws Exception {
        Field presenter = MainActivity.class.getDeclaredField("mPresenter");
        presenter.setAccessible(true);
        Field manager = MainPresenter.class.getDeclaredField("locationManager");
        manager.setAccessible(true);
        return (LocationManagerGaode) manager.get(presenter.get(activity));
    }
}
