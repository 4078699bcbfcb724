package com.veltezo.tweeker.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.SharedPreferenceUtil;
import com.veltezo.tweeker.update.model.UpgradeDataInfo;
import com.veltezo.tweeker.LocalHttps;

import java.net.ServerSocket;
import java.util.Collections;


import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The upgrade dialog, the Wi-Fi question, the download from a local server and the install offer. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UpdateTest {
    private MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        UpdateManager.downloadFinish();
    }

    @Test
    public void upgradeAsksOffWifiDownloadsAndOffersInstall() throws Exception {
        server = LocalHttps.server();
        server.enqueue(new MockResponse().setBody("APK bytes"));
        server.start();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Application app = activity.getApplication();
        AppConfigLib.init(app, false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        UpgradeDataInfo info = info(false);
        info.setUpgradePath("http://127.0.0.1:" + server.getPort() + "/tweeker.apk");

        AlertDialog upgrade = (AlertDialog) UpdateDialogUtil.createNeededUpgradeDialog(activity, info);
        upgrade.show();
        upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric's network is mobile data: the app asks first.
        AlertDialog noWifi = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(noWifi != upgrade && noWifi.isShowing());
        assertNull(shadowOf(app).getNextStartedService());
        noWifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(UpdateService.class, service).create().get().onHandleIntent(service);

        assertEquals("/tweeker.apk", server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS).getPath());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("com.veltezo.tweeker.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("APK bytes", new String(java.nio.file.Files.readAllBytes(UpdateManager.getFile(app).toPath())));
    }

    @Test
    public void anotherDownloadFinishingFirstLeavesTheUpdateReceiverWaiting() {
        Application app = RuntimeEnvironment.getApplication();
        // As startDownload leaves it on the download manager path.
        app.registerReceiver(UpdateManager.mDownloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        SharedPreferenceUtil.setSharedPreferences(UpdateManager.UPDATE_SP_NAME, DownloadManager.EXTRA_DOWNLOAD_ID, 42L, app);

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(app).getRegisteredReceivers().size());

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 42L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(app).getRegisteredReceivers().size());
    }

    @Test
    public void forcedUpgradeHasNoCancelAndClosesTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog upgrade = (AlertDialog) UpdateDialogUtil.createNeededUpgradeDialog(activity, info(true));
        upgrade.show();
        assertFalse(upgrade.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        upgrade.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private static UpgradeDataInfo info(boolean force) {
        UpgradeDataInfo info = new UpgradeDataInfo();
        info.setUpgradeNeeded(true);
        info.setForceUpgrade(force);
        info.setLatestVersionNumber("9.9.9");
        info.setUpgradeReason(Collections.singletonList("Faster"));
        return info;
    }
}
