/*
 * Runs as a message on the main thread and re-enters Looper.loop(), so an exception thrown while a
 * later main-thread message is dispatched lands in this catch instead of ending the thread. Each
 * caught exception is either logged with type 10000 and the loop restarted, or passed to the proxy
 * crash handler, after which run returns. ActiveDefenseException, thrown by DefenseStopper, makes
 * run return without reporting anything. owner.mTime holds the time of the last recorded
 * exception, which drives the one-second rule.
 */
package com.veltezo.app;

import android.os.Looper;
import android.os.SystemClock;

/**
 * 执行卫士程序的Runner
 * 可以看到，在run进行了死循环。但是可以具体分析下，loop循环里面实际上是啥都没做的，只是取消息，然后执行。
 *
 */
public class DefenseLooper implements Runnable {

    final VeltezoCrashHandler owner;

    DefenseLooper(VeltezoCrashHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        while (true) {
            try {
                Looper.loop();
                // 在正常情况下，Looper.loop()是不会退出的
            } catch (Exception e) {
                // Returning lets the outer loop that dispatched this runnable carry on as normal.
                if (e instanceof VeltezoCrashHandler.ActiveDefenseException) {

                    return;
                }


                boolean needThrow = false;
                boolean handedOver = false;

                // 距上次记录的异常不足1秒，交给原有的崩溃处理
                final long now = SystemClock.elapsedRealtime();
                // The first exception only records its time.
                if (owner.mTime == 0) {
                    owner.mTime = now;
                } else {
                    // Example: exceptions at 5000 ms and 5600 ms are 600 ms apart, so the second
                    // one is handed over. mTime stays at 5000 in that case and is updated only
                    // when the gap is at least one second.
                    if (now - owner.mTime < 1000) {
                        VeltezoCrashHandler.mProxyCrashHandler.uncaughtException(Thread.currentThread(), e);
                        handedOver = true;
                    } else {
                        owner.mTime = now;
                    }
                }

                final StackTraceElement[] stackTraceElements = e.getStackTrace();
                // A frame in ActivityThread's handleMessage marks the exception as fatal, so it is
                // not swallowed.
                for (StackTraceElement stackTraceElement : stackTraceElements) {
                    String fileName = stackTraceElement.getFileName();
                    if ("ActivityThread.java".equals(fileName)) {
                        String methodName = stackTraceElement.getMethodName();
                        if ("handleMessage".equals(methodName)) {
                            needThrow = true;
                            break;
                        }
                    }
                }

                // An exception already handed over but not found fatal is still logged, and the
                // loop keeps running.
                if (needThrow) {
                    // Skips the report when the one-second rule already passed this exception on,
                    // so it is not reported twice.
                    if (!handedOver) {
                        VeltezoCrashHandler.mProxyCrashHandler.uncaughtException(Thread.currentThread(), e);
                    }
                    return;
                } else {
                    // 日志记录，排查代码中非crash但又能影响流程的代码。
                    owner.sendExceptionLog(e, 10000);
                }
            }
        }
    }
}
