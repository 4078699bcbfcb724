package com.veltezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.bridge.Callback;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.meituan.robust.ChangeQuickRedirect;
import com.veltezo.app.Utils.FileUtil;
import com.veltezo.app.cache.CacheCleaner;
import com.veltezo.app.cache.CacheDirs;
import com.veltezo.app.fresco.BigImageDownloadUtil;
import com.veltezo.app.imagecache.FrescoCacheConfig;
import com.veltezo.tweeker.LocalHttps;
import com.veltezo.tweeker.R;
import com.veltezo.tweeker.rn.RNPresenter;
import com.veltezo.tweeker.rn.model.RnDownloadRequest;
import com.veltezo.tweeker.rn.view.BigImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/** Image fetch, video download from a local server, and the cache size and clearing that cover them. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaAndCacheTest {
    private static final float MB = 1024f * 1024f;
    private MockWebServer server;
    private final List<Object> results = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = LocalHttps.server();
        server.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void fetchedImageIsCachedAndCountedOnceAndClearingEmptiesTheCaches() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // A megabyte after the image's end: the cached file is large enough for the total to show it.
        server.enqueue(new MockResponse().setBody(new Buffer().write(jpeg.toByteArray()).write(new byte[1 << 20])));
        server.enqueue(new MockResponse().setResponseCode(404));
        // An http address: the app fetches it over https.
        String http = "http://127.0.0.1:" + server.getPort();
        new BigImageDownloadUtil().loadImageForListener(app, http + "/a.jpg", new Listener());
        await(1);
        assertEquals(300, ((Bitmap) results.get(0)).getWidth());
        assertEquals(Bitmap.Config.RGB_565, ((Bitmap) results.get(0)).getConfig());
        // Fresco has stored the image and counted it in its own tally.
        for (int i = 0; i < 300 && Fresco.getImagePipelineFactory().getMainFileCache().getSize() < (1 << 20); i++) {
            Thread.sleep(20);
        }
        File webview = new File(app.getDataDir(), CacheDirs.CACHE_DIRS[2] + "/Cache/cache.bin");
        webview.getParentFile().mkdirs();
        Files.write(webview.toPath(), new byte[3 << 20]);
        // the web view's cache inside the cache folder counts once
        File chromium = new File(app.getDataDir(), "cache/org.chromium.android_webview/Cache/data_1");
        chromium.getParentFile().mkdirs();
        Files.write(chromium.toPath(), new byte[2 << 20]);
        File catchDir = new File(FileUtil.getTweekerFileCatchPath());
        assertTrue(new File(catchDir, "x").mkdirs());
        File fresco = new File(FrescoCacheConfig.getCacheRootPath(), "frescoImageCache");
        long expected = bytes(fresco);
        for (String dir : new String[] {"cache", "app_webcache", "app_webview"}) {
            expected += bytes(new File(app.getDataDir(), dir));
        }
        assertEquals(expected / MB, CacheCleaner.getInstance().getTotalSize(), 0.01);

        // A failed fetch is reported; it also starts Fresco afresh (its tally too), and the total stays the same.
        new BigImageDownloadUtil().loadImageForListener(app, http + "/missing.jpg", new Listener());
        await(2);
        assertEquals("failed", results.get(1));
        assertEquals(expected / MB, CacheCleaner.getInstance().getTotalSize(), 0.01);

        CacheCleaner.getInstance().clearCache();
        assertEquals(0, bytes(fresco) + bytes(new File(app.getDataDir(), CacheDirs.CACHE_DIRS[2])));
        assertFalse(catchDir.exists());
        assertEquals(0, CacheCleaner.getInstance().getTotalSize(), 0.001);
    }

    @Test
    public void videoIsDownloadedIntoTheCameraFolderAndScanned() throws Exception {
        // The downloader asks for the first byte, then for the whole file.
        server.enqueue(new MockResponse().setBody("MP4 bytes"));
        server.enqueue(new MockResponse().setBody("MP4 bytes"));
        server.enqueue(new MockResponse().setResponseCode(404));
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        assertTrue(camera.mkdirs());
        // The host's part: Android binds the downloader's service, declared in the manifest, in its own process.
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        assertNotNull(app.getPackageManager().resolveService(bind, 0));
        IBinder service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create()
                .get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), service);

        download("/v.mp4");
        await(1);
        assertEquals(1, new JSONObject((String) results.get(0)).getJSONObject("data").getInt("status"));
        File[] videos = camera.listFiles();
        assertEquals(1, videos.length);
        assertTrue(videos[0].getName().matches("tweeker\\d+\\.mp4"));
        assertEquals("MP4 bytes", new String(Files.readAllBytes(videos[0].toPath())));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(videos[0].getPath()));

        // A failed download answers JS with status 0.
        download("/missing.mp4");
        await(2);
        assertEquals(0, new JSONObject((String) results.get(1)).getJSONObject("data").getInt("status"));
    }

    @Test
    public void longImageShowsTheLatestLoadAndNoRecycledPiece() throws Exception {
        BigImageView view = new BigImageView(app);
        LinearLayout pieces = view.findViewById(R.id.iv_big_container);
        Bitmap first = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        CountDownLatch secondShown = new CountDownLatch(1);
        List<Thread> firstCut = new CopyOnWriteArrayList<>();
        // the hot-fix hook on the cut thread holds the first image's cut until the second image is on screen
        Field hook = Class.forName(BigImageView.class.getName() + "$CutThread").getField("changeQuickRedirect");
        hook.setAccessible(true);
        hook.set(null, new ChangeQuickRedirect() {
            @Override
            public boolean isSupported(String method, Object[] args) {
                if (args.length > 1 && args[0] == first) {
                    firstCut.add(Thread.currentThread());
                    boolean interrupted = false;
                    while (secondShown.getCount() > 0) {
                        try {
                            secondShown.await(10, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            interrupted = true;
                        }
                    }
                    if (interrupted) {
                        Thread.currentThread().interrupt();
                    }
                }
                return false;
            }

            @Override
            public Object accessDispatch(String method, Object[] args) {
                return null;
            }
        });
        try {
            view.loadLongImage(first);
            view.loadLongImage(Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888));
            for (int i = 0; i < 500 && (pieces.getChildCount() == 0 || firstCut.isEmpty()); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            secondShown.countDown();
            firstCut.get(0).join(10_000);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            secondShown.countDown();
            hook.set(null, null);
        }
        assertEquals(80, ((BitmapDrawable) ((ImageView) pieces.getChildAt(0)).getDrawable()).getBitmap().getHeight());

        // a cut whose second piece failed: the first piece, recycled, stays off the screen
        Field handler = BigImageView.class.getDeclaredField("mRouteImgHandler");
        handler.setAccessible(true);
        ((Handler) handler.get(view)).obtainMessage(1001,
                new ArrayList<>(Arrays.asList(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888), null))).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pieces.getChildCount(); i++) {
            assertFalse(((BitmapDrawable) ((ImageView) pieces.getChildAt(i)).getDrawable()).getBitmap().isRecycled());
        }
    }

    private void download(String path) {
        RnDownloadRequest request = new RnDownloadRequest();
        request.setVideoPath("https://127.0.0.1:" + server.getPort() + path);
        new RNPresenter().downloadFile(Robolectric.setupActivity(FragmentActivity.class), request, new Callback() {
            @Override
            public void invoke(Object... args) {
                results.add(args[0]);
            }
        });
    }

    private class Listener implements BigImageDownloadUtil.OnBitmapLoadListener {
        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            results.add(bitmap);
        }

        @Override
        public void onBitmapLoadFail() {
            results.add("failed");
        }
    }

    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 500 && results.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(count, results.size());
    }

    private static long bytes(File dir) throws Exception {
        return !dir.exists() ? 0 : Files.walk(dir.toPath()).mapToLong(p -> p.toFile().isFile() ? p.toFile().length() : 0).sum();
    }
}
