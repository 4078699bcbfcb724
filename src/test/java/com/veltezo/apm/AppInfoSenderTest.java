package com.veltezo.apm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInfoSenderTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        StatConfig.reportUrl = server.url("/stat/apm").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void startPostsEachProvidedPayloadGzipped() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(200));
        byte[] payload = "crash,net,page".getBytes("UTF-8");
        AppInfoSender sender = new AppInfoSender();
        sender.setDataProvider(() -> Collections.singletonList(payload));
        sender.start();

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        sender.stop();
        assertNotNull(request);
        assertEquals("POST", request.getMethod());
        assertEquals("gzip", request.getHeader("Content-Encoding"));
        GZIPInputStream in = new GZIPInputStream(request.getBody().inputStream());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        assertArrayEquals(payload, out.toByteArray());
    }

    @Test
    public void repeatedStartsKeepOneUploadCycle() {
        AtomicInteger flushes = new AtomicInteger();
        AppInfoSender sender = new AppInfoSender();
        sender.setDataProvider(() -> {
            flushes.incrementAndGet();
            return null;
        });
        HandlerThread thread = new HandlerThread("send-test");
        thread.start();
        Looper looper = thread.getLooper();
        for (int i = 0; i < 4; i++) {
            sender.startWithLooper(looper);
        }
        shadowOf(looper).idle();
        int started = flushes.get();
        for (int i = 0; i < 5; i++) {
            shadowOf(looper).idleFor(Duration.ofMillis(StatConfig.reportIntervalMs));
        }
        int cycled = flushes.get() - started;
        sender.stop();
        thread.quit();
        // One flush per interval; four cycles would flush four times per interval.
        assertEquals(5, cycled);
    }
}
