package com.veltezo.app.collect.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Crash handling: once installed, the handler takes uncaught exceptions, and each reported
 * exception reaches the app's callback with its type and the page it happened on.
 */
@RunWith(RobolectricTestRunner.class)
public class VeltezoCrashHandlerTest {
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    @Test
    public void reportedExceptionReachesTheCallback() {
        final List<Object[]> calls = new ArrayList<>();
        VeltezoCrashHandler handler = VeltezoCrashHandler.getInstance();
        handler.init(new VeltezoCrashHandler.Builder().setDefaultCrashType(2).setCrashCallback(new CrashCallback() {
            public void onCrash(Throwable e, String activityName) {
                calls.add(new Object[]{e, activityName});
            }

            public void onCrash(Throwable e, int type, String activityName) {
                calls.add(new Object[]{e, type, activityName});
            }

            public void onCrash(Throwable e, int type, String message, String activityName) {
                calls.add(new Object[]{e, type, message, activityName});
            }
        }));
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());

        Activity page = Robolectric.buildActivity(Activity.class).create().get();
        handler.switchCrashActivity(page);
        IllegalStateException first = new IllegalStateException("first");
        handler.sendExceptionLog(first);
        handler.sendExceptionLog(first, 10000, "loop guard");

        assertEquals(2, calls.size());
        assertSame(first, calls.get(0)[0]);
        assertEquals(2, calls.get(0)[1]);
        assertEquals(Activity.class.getName(), calls.get(0)[2]);
        assertEquals(10000, calls.get(1)[1]);
        assertEquals("loop guard", calls.get(1)[2]);
    }
}
