/*
 * Keeps the current thread's message loop alive by calling Looper.loop again after each Exception
 * that escapes it, then passing the exception to crashHandler.sendExceptionLog with code 10000.
 * The shared crashHandler.mTime holds the time of the last counted crash. A second crash less than
 * a second later goes to mProxyCrashHandler and the loop keeps going. A crash with an
 * ActivityThread.handleMessage frame also goes there, and the loop ends. An ActiveDefenseException
 * ends the loop silently.
 */
package com.veltezo.app;

import android.os.Looper;
import android.os.SystemClock;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CrashLoopRunnable implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    final VeltezoCrashHandler crashHandler;

    CrashLoopRunnable(VeltezoCrashHandler handler) {
        crashHandler = handler;
    }

    @Override
    public void run() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 101, new Class[0], Void.TYPE);
        if (proxy.isSupported) {
            return;
        }

        while (true) {
            try {
                // noinspection InfiniteLoopStatement
                for (; ; ) {
                    // A normal return from Looper.loop only leads straight back into it.
                    Looper.loop();
                }
            } catch (Exception exception) {
                // 如果是受控抛出的异常，退出
                if (exception instanceof VeltezoCrashHandler.ActiveDefenseException) {
                    return;
                }

                // 当前线程在1秒内重复崩溃时，直接调用uncaughtException
                long time = SystemClock.elapsedRealtime();
                boolean handedOver = false;
                if (crashHandler.mTime == 0) {
                    crashHandler.mTime = time;
                } else {
                    // Example: a crash at 5000 ms followed by one at 5600 ms gives a diff of 600,
                    // so the second is handed over and mTime stays 5000. A crash at 7000 ms
                    // instead gives 2000 and becomes the new mTime.
                    long diff = time - crashHandler.mTime;
                    if (diff < 1000) {
                        VeltezoCrashHandler.mProxyCrashHandler.uncaughtException
                                (Thread.currentThread(), exception);
                        handedOver = true;
                    } else {
                        crashHandler.mTime = time;
                    }
                }

                // 崩溃发生在ActivityThread.handleMessage中时，交由uncaughtException处理并退出
                for (StackTraceElement elem : exception.getStackTrace()) {
                    // Only the file and method names are compared, so that frame anywhere in the
                    // trace qualifies. handedOver stops the same exception from being passed to
                    // mProxyCrashHandler twice.
                    if ("ActivityThread.java".equals(elem.getFileName()) && "handleMessage".equals(elem.getMethodName())) {
                        if (!handedOver) {
                            VeltezoCrashHandler.mProxyCrashHandler.uncaughtException(Thread.currentThread(), exception);
                        }
                        return;
                    }
                }

                // Same value as ACTIVE_DEFENSE in VeltezoCrashHandler.
                int code = 10000;

                crashHandler.sendExceptionLog(exception, code);
            }
        }
    }
}
