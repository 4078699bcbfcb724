package com.veltezo.tweeker.rn.load;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.FileVerifyUtil;
import com.veltezo.app.model.hotfix.RnUpdateDetail;
import com.veltezo.app.model.hotfix.RnUpdateResponse;
import com.veltezo.tweeker.R;
import com.veltezo.tweeker.TweekerApplication;
import com.veltezo.tweeker.common.ApiConfig;
import com.veltezo.tweeker.common.AppConfig;
import com.veltezo.tweeker.rn.RNConfig;
import com.veltezo.tweeker.rn.model.RnModuleConfig;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = RNBundleManagerTest.LaterStartApplication.class)
public class RNBundleManagerTest {
    private final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();
    private final RNBundleManager manager = RNBundleManager.getInstance();
    private File bundles;

    /** The manifest's application, started when the test says: each start() is the start of a new process. */
    public static class LaterStartApplication extends TweekerApplication {
        @Override
        public void onCreate() {
        }

        void start() {
            RNBundleManager.getInstance().mAtomicBoolean.set(false);
            super.onCreate();
        }
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        AppConfigLib.init(context, false);
        // The debug screen's custom server: AppConfig's Java host (ApiConfig reads it, not AppConfigLib's), URLs rebuilt
        // on each call, the https switch off.
        AppConfig.setAppServerJava("127.0.0.1:" + server.getPort());
        AppConfig.setDebugMode(true);
        AppConfigLib.setIsHttpsOpen(false);
        RNConfig.sRNPath = Files.createTempDirectory("rn").toString();
        bundles = new File(RNConfig.sRNPath, "bundles");
        // The singleton's update answer arrives on the main looper, which Robolectric holds: a new test starts unblocked.
        manager.mIsUpdating = false;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(bundles, path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void firstRunUnzipsTheAssetBundles() throws Exception {
        manager.initFile(context);

        for (String module : new String[] {"common", "tekrnhome", "tekrnshop", "tekrnactivity", "tekrnmessage", "tekrnmy",
                "tekrnlogin", "tekrndetail"}) {
            assertTrue(module, read(module + "/" + module + ".bundle").contains(module));
        }
    }

    @Test
    public void bundlesOfTheAppVersionStayAndOthersAreReplaced() throws Exception {
        // One update check: later ones are skipped while it is pending.
        server.enqueue(new MockResponse().setBody("{\"modules\":[]}"));
        manager.initFile(context);
        File bundle = new File(bundles, "common/common.bundle");
        Files.write(bundle.toPath(), "updated".getBytes());

        manager.initFile(context);
        assertEquals("updated", read("common/common.bundle"));

        Files.write(new File(bundles, "rn.version").toPath(), "0.9.0".getBytes());
        manager.initFile(context);
        assertTrue(read("common/common.bundle").contains("placeholder"));
    }

    private static byte[] moduleZip(String content) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("common/common.bundle"));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        File file = File.createTempFile("md5", null);
        Files.write(file.toPath(), data);
        return FileVerifyUtil.getHexofFileCheckSum(file);
    }

    private static RnUpdateDetail detail(String url, String md5) {
        RnUpdateDetail detail = new RnUpdateDetail();
        detail.setUrl(url);
        detail.setMd5(md5);
        return detail;
    }

    /** Old module zip in place; returns the module's config. */
    private RnModuleConfig installOldModule(byte[] oldZip) throws Exception {
        bundles.mkdirs();
        new File(RNConfig.sRNPath, "processing_v2").mkdirs();
        Files.write(new File(bundles, "common.zip").toPath(), oldZip);
        RnModuleConfig config = new RnModuleConfig();
        config.setAbsolutePath(new File(bundles, "common").getAbsolutePath());
        config.setRnVersion("1");
        return config;
    }

    private RnUpdateResponse update(RnUpdateDetail patch, RnUpdateDetail all) {
        RnUpdateResponse response = new RnUpdateResponse();
        response.setModuleId(1);
        response.setCanUpdate(true);
        response.setPatch(patch);
        response.setAll(all);
        return response;
    }

    @Test
    public void aPatchWithItsMd5IsAppliedAndUnzipped() throws Exception {
        byte[] oldZip = moduleZip("old common bundle");
        byte[] newZip = moduleZip("new common bundle");
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        Diff.diff(oldZip, newZip, patch);
        server.enqueue(new MockResponse().setBody(new Buffer().write(patch.toByteArray())));
        RnModuleConfig config = installOldModule(oldZip);

        assertTrue(manager.downloadPatch(context, update(detail(server.url("/p/common.patch").toString(), md5(patch.toByteArray())),
                detail(server.url("/all/common.zip").toString(), md5(newZip))), config));

        assertEquals("new common bundle", read("common/common.bundle"));
        assertArrayEquals(newZip, Files.readAllBytes(new File(bundles, "common.zip").toPath()));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void aPatchOrFullZipWithTheWrongMd5IsRefused() throws Exception {
        byte[] oldZip = moduleZip("old common bundle");
        server.enqueue(new MockResponse().setBody("not the patch"));
        server.enqueue(new MockResponse().setBody(new Buffer().write(moduleZip("new common bundle"))));
        RnModuleConfig config = installOldModule(oldZip);

        assertFalse(manager.downloadPatch(context, update(detail(server.url("/p/common.patch").toString(), "0"),
                detail(server.url("/all/common.zip").toString(), "1")), config));

        assertArrayEquals(oldZip, Files.readAllBytes(new File(bundles, "common.zip").toPath()));
        assertFalse(new File(bundles, "common/common.bundle").exists());
    }

    @Test
    public void theFullZipIsUsedWhenThereIsNoPatchOrItsDownloadFails() throws Exception {
        byte[] newZip = moduleZip("new common bundle");
        server.enqueue(new MockResponse().setBody(new Buffer().write(newZip)));
        RnModuleConfig config = installOldModule(moduleZip("old common bundle"));
        assertTrue(manager.downloadPatch(context, update(null, detail(server.url("/all/common.zip").toString(), md5(newZip))), config));
        assertEquals("new common bundle", read("common/common.bundle"));

        byte[] newerZip = moduleZip("newer common bundle");
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setBody(new Buffer().write(newerZip)));
        assertTrue(manager.downloadPatch(context, update(detail(server.url("/p/common.patch").toString(), "0"),
                detail(server.url("/all/common.zip").toString(), md5(newerZip))), config));
        assertEquals("newer common bundle", read("common/common.bundle"));
    }

    @Test
    public void theUpdateCheckSendsTheModuleVersionsAndItsAnswerBringsTheFullZip() throws Exception {
        byte[] newZip = moduleZip("new common bundle");
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":{\"modules\":[{\"moduleId\":1,\"canUpdate\":true,"
                + "\"all\":{\"url\":\"" + server.url("/all/common.zip") + "\",\"md5\":\"" + md5(newZip) + "\"}}]}}"));
        server.enqueue(new MockResponse().setBody(new Buffer().write(newZip)));
        manager.initFile(context);

        RecordedRequest check = server.takeRequest(10, TimeUnit.SECONDS);
        HttpUrl url = check.getRequestUrl();
        assertEquals("GET /monitor/package/p/query", check.getMethod() + " " + url.encodedPath());
        assertEquals("4.1.3", url.queryParameter("appVersion"));
        String modules = url.queryParameter("modules");
        for (int id = 1; id <= 8; id++) {
            assertTrue(modules, modules.contains("{\"moduleId\":" + id + ",\"test\":false,\"packageVersion\":\"1\"}"));
        }
        assertTrue(modules, modules.contains("\"moduleId\":9") && modules.contains("\"moduleId\":11"));
        for (int i = 0; i < 500 && read("common/common.bundle").contains("placeholder"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("new common bundle", read("common/common.bundle"));
        assertEquals("/all/common.zip", server.takeRequest().getPath());
    }

    /** The next update check that reached the server (the start's other requests go there too). */
    private RecordedRequest nextCheck() throws Exception {
        RecordedRequest request;
        do {
            request = server.takeRequest(10, TimeUnit.SECONDS);
        } while (request != null && !request.getPath().startsWith("/monitor/package/p/query"));
        assertNotNull("no update check", request);
        return request;
    }

    @Test
    public void eachStartOfTheReleaseBuildChecksForUpdatesAndAFreshOneUnzipsTheBundles() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"success\":true,\"data\":{\"modules\":[]}}");
            }
        });
        // The debug screen's custom server, which the start reads. Outside debug mode the app builds its URLs
        // once per process: the update check's is built now, for this test's server.
        context.getSharedPreferences("user_app_server_settings", 0).edit()
                .putInt("app_server_setting_method", R.id.radio_other_server)
                .putString("user_app_server_dynamic_setting", "127.0.0.1:" + server.getPort()).commit();
        ApiConfig.CHECK_RN_UPDATE.getUrl();
        RNConfig.USE_RELEASE_BUNDLE = false;

        ((LaterStartApplication) context).start();
        assertTrue(RNConfig.USE_RELEASE_BUNDLE);
        assertEquals("4.1.3", nextCheck().getRequestUrl().queryParameter("appVersion"));
        assertTrue(read("common/common.bundle").contains("common"));
        for (int i = 0; i < 500 && manager.mIsUpdating; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ((LaterStartApplication) context).start();
        nextCheck();
    }
}
