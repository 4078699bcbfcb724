package com.veltezo.curl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.HandlerThread;

import com.veltezo.app.curl.CurlTimeLine;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The curl probe of performance reporting: one round probes each URL and reports its
 * timings, status and size, or the libcurl error code of the step that failed.
 */
@RunWith(RobolectricTestRunner.class)
public class CurlRequesterTest {

    @Test
    public void roundReportsTimingsAndErrors() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(200).setBody("ok-check"));
        server.start();
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        final List<String> urls = Arrays.asList(server.url("/check.txt").toString(),
                "http://127.0.0.1:" + closedPort + "/check.txt", "m.app.example/check.txt");
        final AtomicReference<List<CurlResult>> got = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        CurlRequester requester = new CurlRequester();
        requester.setCallback(new CurlCallback() {
            public List<String> getCurlUrlList() { return Collections.emptyList(); }
            public List<String> getDefaultCurlList() { return urls; }
            public void onReceiveCurlData(boolean curl, List<CurlResult> results) {
                got.set(results);
                done.countDown();
            }
        });
        HandlerThread thread = new HandlerThread("curl-test");
        thread.start();
        requester.startWithLooper(thread.getLooper());
        assertTrue(done.await(20, TimeUnit.SECONDS));
        server.shutdown();
        thread.quit();

        CurlTimeLine ok = got.get().get(0).detail;
        assertEquals(urls.get(0), got.get().get(0).path);
        assertEquals(0, ok.getCode());
        assertEquals(200, ok.getHttpCode());
        assertEquals("ok-check".length(), ok.getDataSize());
        assertEquals("127.0.0.1", ok.getServerIp());
        assertTrue(ok.getConnectTime() <= ok.getPreTransferTime()
                && ok.getPreTransferTime() <= ok.getStartTransferTime()
                && ok.getStartTransferTime() <= ok.getTotalTime());
        assertEquals(CurlRequester.CURLE_COULDNT_CONNECT, got.get().get(1).detail.getCode());
        // A URL without a scheme has no host to resolve: the probe does not fall back to this device.
        assertEquals(CurlRequester.CURLE_COULDNT_RESOLVE_HOST, got.get().get(2).detail.getCode());
    }
}
