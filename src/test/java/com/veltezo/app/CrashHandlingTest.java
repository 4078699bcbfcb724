package com.veltezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import com.veltezo.app.collect.crash.CrashCallback;
import com.veltezo.appcatch.AppInfoOperateProvider;
import com.veltezo.appcatch.AppInfoOperateProviderTest;
import com.veltezo.appcatch.protobuf.Allinfos;
import com.veltezo.appcatch.protobuf.CrashInfo;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Crash handling through com.veltezo.app.VeltezoCrashHandler: an uncaught exception reaches
 * the app's callback, is saved and sent; the main-loop guard logs what its loop throws and goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlingTest {
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    private final MockWebServer server = new MockWebServer();
    private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();
    private AppInfoOperateProvider provider;
    private HandlerThread guardThread;

    /**
     * The application's callback: crashes go to the performance reporter. After an uncaught crash
     * the handler ends the process; here the crashing thread stops in the callback instead.
     */
    private final CrashCallback appCallback = new CrashCallback() {
        public void onCrash(Throwable e, String activityName) {
            provider.saveCrashToFile(e, activityName);
            calls.add(new Object[]{e, "uncaught", activityName});
            try {
                new CountDownLatch(1).await();
            } catch (InterruptedException ignored) {
            }
        }

        public void onCrash(Throwable e, int type, String activityName) {
            provider.saveExpArray(e, type, activityName);
            calls.add(new Object[]{e, type, activityName});
        }

        public void onCrash(Throwable e, int type, String message, String activityName) {
            provider.saveExpArray(e, type, message, activityName);
            calls.add(new Object[]{e, type, activityName});
        }
    };

    @Before
    public void setUp() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(200));
        server.enqueue(new MockResponse().setResponseCode(200));
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        provider = AppInfoOperateProviderTest.initProvider(app, server);
        VeltezoCrashHandler.getInstance().init(true, appCallback);
        VeltezoCrashHandler.getInstance().mTime = 0;
        // Robolectric would mark a looper dead after its first uncaught exception.
        ShadowPausedLooper.setIgnoreUncaughtExceptions(true);
    }

    @After
    public void tearDown() throws Exception {
        ShadowPausedLooper.setIgnoreUncaughtExceptions(false);
        Thread.setDefaultUncaughtExceptionHandler(previous);
        provider.stop();
        server.shutdown();
    }

    private Object[] nextCall() throws InterruptedException {
        Object[] call = calls.poll(60, TimeUnit.SECONDS);
        assertNotNull("the callback was not called", call);
        return call;
    }

    /** The guard, as init posts it to the main looper, runs here on a looper of its own. */
    private Handler startGuard() {
        guardThread = new HandlerThread("guarded-main");
        guardThread.start();
        Handler handler = new Handler(guardThread.getLooper());
        handler.post(new DefenseLooper(VeltezoCrashHandler.getInstance()));
        return handler;
    }

    private static Runnable thrower(String message) {
        return () -> {
            throw new IllegalStateException(message);
        };
    }

    @Test
    public void uncaughtExceptionIsSavedAndSent() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).create().get();
        VeltezoCrashHandler.getInstance().switchCrashActivity(page);
        provider.saveEventInfo("before", 1L, "{}");
        Thread worker = new Thread(thrower("boom"), "worker");
        worker.setDaemon(true);
        worker.start();

        Object[] call = nextCall();
        assertEquals("uncaught", call[1]);
        provider.saveEventInfo("after", 2L, "{}");
        AppInfoOperateProviderTest.drain(provider);
        // The next start sends the crash file, the one after it what was recorded since.
        provider.start();

        Allinfos sent = AppInfoOperateProviderTest.decode(server.takeRequest(10, TimeUnit.SECONDS));
        CrashInfo crash = sent.mCrashInfo.get(0);
        assertEquals(IllegalStateException.class.getName(), crash.mName);
        assertEquals(Activity.class.getName(), crash.mPath);
        assertEquals(Integer.valueOf(1), crash.mType);
        assertTrue(crash.mStack, crash.mStack.startsWith("java.lang.IllegalStateException: boom"));
        // What was recorded before the crash went into the crash file with it, and so did the device.
        assertEquals("before", sent.mEventInfo.get(0).mEventName);
        assertEquals(provider.getDevInfo(), sent.mDeviceInfo);
        provider.start();
        Allinfos next = AppInfoOperateProviderTest.decode(server.takeRequest(10, TimeUnit.SECONDS));
        assertEquals("after", next.mEventInfo.get(0).mEventName);
    }

    @Test
    public void mainLoopGuardLogsAndKeepsRunning() throws Exception {
        Handler main = startGuard();
        main.post(thrower("click"));
        Object[] call = nextCall();
        assertEquals("click", ((Throwable) call[0]).getMessage());
        assertEquals(10000, call[1]);

        CountDownLatch alive = new CountDownLatch(1);
        main.post(alive::countDown);
        assertTrue("the loop stopped after the exception", alive.await(10, TimeUnit.SECONDS));

        // Closing the guard leaves the looper running.
        main.post(new DefenseStopper(VeltezoCrashHandler.getInstance()));
        CountDownLatch afterStop = new CountDownLatch(1);
        main.post(afterStop::countDown);
        assertTrue(afterStop.await(10, TimeUnit.SECONDS));
        assertTrue(calls.isEmpty());
        guardThread.quit();
    }

    @Test
    public void secondExceptionWithinOneSecondIsACrash() throws Exception {
        Handler main = startGuard();
        main.post(thrower("first"));
        assertEquals(10000, nextCall()[1]);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        main.post(thrower("later"));
        assertEquals(10000, nextCall()[1]);

        ShadowSystemClock.advanceBy(Duration.ofMillis(400));
        main.post(thrower("again"));
        Object[] call = nextCall();
        assertEquals("again", ((Throwable) call[0]).getMessage());
        assertSame("uncaught", call[1]);
        AppInfoOperateProviderTest.drain(provider);
    }
}
