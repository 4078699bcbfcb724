package com.veltezo.app.Patch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.meituan.robust.patch.PatchTarget;
import com.meituan.robust.patch.PatchesInfoImpl;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.FileVerifyUtil;
import com.veltezo.app.model.hotfix.RnPatchResponse;
import com.veltezo.app.model.hotfix.RnUpdateDetail;
import com.veltezo.app.model.hotfix.RnUpdateResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PatchManagerTest {
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.start();
        app = RuntimeEnvironment.getApplication();
        AppConfigLib.init(app, false);
        PatchTarget.changeQuickRedirect = null;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void nativePatchIsDownloadedCheckedUnzippedAndApplied() throws Exception {
        byte[] zip = patchZip();
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip)));

        new PatchManager.LoadPatchApkThread(app, response(md5(zip))).run();

        for (int i = 0; i < 500 && PatchTarget.changeQuickRedirect == null; i++) {
            Thread.sleep(10);
        }
        assertNotNull(PatchTarget.changeQuickRedirect);
    }

    @Test
    public void zipWithAnotherMd5IsNotApplied() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(patchZip())));

        new PatchManager.LoadPatchApkThread(app, response("0123456789abcdef0123456789abcdef")).run();

        Thread.sleep(200);
        assertNull(PatchTarget.changeQuickRedirect);
        File[] versions = new File(app.getFilesDir(), "patch").listFiles(File::isDirectory);
        for (File version : versions) {
            assertFalse(new File(version, "patch.jar").exists());
        }
    }

    private RnPatchResponse response(String md5) {
        RnUpdateDetail all = new RnUpdateDetail();
        all.setUrl(server.url("/patch/native_patch.zip").toString());
        all.setMd5(md5);
        RnUpdateResponse module = new RnUpdateResponse();
        module.setModuleId(RnUpdateResponse.MODULE_NATIVE);
        module.setCanUpdate(true);
        module.setAll(all);
        RnPatchResponse response = new RnPatchResponse();
        response.setModules(Collections.singletonList(module));
        return response;
    }

    /** A patch zip: android_patch/patch.jar holding the patch's PatchesInfoImpl class. */
    private static byte[] patchZip() throws Exception {
        String name = PatchesInfoImpl.class.getName().replace('.', '/') + ".class";
        ByteArrayOutputStream jar = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(jar); InputStream in = PatchesInfoImpl.class.getClassLoader().getResourceAsStream(name)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(in.readAllBytes());
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("android_patch/patch.jar"));
            out.write(jar.toByteArray());
        }
        return zip.toByteArray();
    }

    private static String md5(byte[] bytes) throws Exception {
        return FileVerifyUtil.byte2Hex(MessageDigest.getInstance("MD5").digest(bytes));
    }
}
