/*
 * Wraps the crash library's own VeltezoCrashHandler singleton: most methods forward to it, and
 * init configures it with crash type 2 and, when logs are not printable, turns on active defense.
 * Active defense posts a DefenseLooper to the main looper so that later main-thread exceptions are
 * caught there; closeActiveDefense posts a DefenseStopper to end it. sInstalled, changed only
 * inside synchronized methods, prevents a second install or removal in a row. mTime is shared with
 * DefenseLooper for its one-second rule. React Native errors follow their own reporting path.
 */
package com.veltezo.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.veltezo.app.collect.crash.CrashCallback;
import com.veltezo.app.collect.crash.VeltezoCrashHandlerListener;

/**
 * 代理TuniuCrashHandler类
 */
public final class VeltezoCrashHandler implements VeltezoCrashHandlerListener{

    private static boolean sInstalled;

    /**
     * Static so that DefenseLooper can call it directly; set by the private constructor when
     * sInstance is created at class load.
     */
    static com.veltezo.app.collect.crash.VeltezoCrashHandler mProxyCrashHandler;

    private static VeltezoCrashHandler sInstance = new VeltezoCrashHandler();

    private static final int ACTIVE_DEFENSE = 10000;

    /**
     * Zero means no exception has been recorded yet; only DefenseLooper, on the main thread, reads
     * and writes it.
     */
    long mTime = 0;

    private RnCrashListener mRnCrash;

    private VeltezoCrashHandler() {
        //代理原有的初始化（考虑到原有的崩溃信息还是需要的）
        mProxyCrashHandler = com.veltezo.app.collect.crash.VeltezoCrashHandler.getInstance();
    }

    public void registerRnCrash(RnCrashListener rnCrash) {
        mRnCrash = rnCrash;
    }

    public static VeltezoCrashHandler getInstance() {
        return sInstance;
    }

    /**
     * With logPrintable true, active defense stays off and main-thread exceptions crash the app as
     * usual.
     */
    public void init(boolean logPrintable, CrashCallback crashCallback) {
        init((new com.veltezo.app.collect.crash.VeltezoCrashHandler.Builder())
                .setIsLogPrintable(logPrintable)
                .setDefaultCrashType(2)
                .setCrashCallback(crashCallback));

        if (!logPrintable) {
            openActiveDefense();
        }
    }

    /**
     * A second call while installed posts nothing, so only one nested loop is started.
     */
    private synchronized void openActiveDefense() {
        if (sInstalled) return;
        sInstalled = true;
        // Takes effect after the current main-thread message finishes; from then on messages are
        // dispatched inside the nested loop.
        new Handler(Looper.getMainLooper()).post(new DefenseLooper(this));
    }

    public synchronized void closeActiveDefense() {
        // Calling this before opening, or twice in a row, does nothing.
        if (!sInstalled) return;
        sInstalled = false;
        // DefenseStopper throws ActiveDefenseException inside the nested loop. It takes effect
        // only after the messages already queued ahead of it.
        new Handler(Looper.getMainLooper()).post(new DefenseStopper(this));
    }

    @Override
    public void init(com.veltezo.app.collect.crash.VeltezoCrashHandler.Builder builder) {
        mProxyCrashHandler.init(builder);
    }

    @Override
    public void switchCrashActivity(Context context) {
        mProxyCrashHandler.switchCrashActivity(context);
    }

    @Override
    public void sendExceptionLog(Throwable throwable) {
        mProxyCrashHandler.sendExceptionLog(throwable);

    }

    @Override
    public void sendExceptionLog(Throwable throwable, int crashType) {
        mProxyCrashHandler.sendExceptionLog(throwable, crashType);

    }

    @Override
    public void sendExceptionLog(Throwable throwable, int crashType, String howTo) {
        mProxyCrashHandler.sendExceptionLog(throwable, crashType, howTo);

    }

    /**
     * In debug this throws a RuntimeException carrying the message and stack text instead of
     * reporting. Otherwise it notifies the registered listener, if any, and then reports through
     * the proxy.
     */
    public void sendRnExceptionLog(Throwable throwable) {
        if (AppConfigLib.isDEBUG()) {
            throw new RuntimeException("Debug-RN-log:" + throwable.getMessage() + "\n" + exceptionStackTrace(throwable));
        } else {
            if (mRnCrash != null) {
                mRnCrash.onRnCrash();
            }
            mProxyCrashHandler.sendExceptionLog(throwable);
        }
    }

    /**
     * 获取异常栈信息
     * 
     * @param throwable 异常
     * @return 异常携带的栈数据
     */
    private String exceptionStackTrace(Throwable throwable) {
        // Each frame becomes a line such as "at com.a.Foo(Foo.java:42)", with the class name but
        // no method name. A null throwable gives an empty string.
        StringBuilder builder = new StringBuilder();
        if (throwable == null || throwable.getStackTrace() == null) {
            return builder.toString();
        }
        StackTraceElement[] stackTraces = throwable.getStackTrace();
        for (StackTraceElement traceElement : stackTraces) {
            if (traceElement != null) {
                builder.append("at ").append(traceElement.getClassName());
                builder.append("(").append(traceElement.getFileName());
                builder.append(":").append(traceElement.getLineNumber()).append(")\n");
            }
        }
        return builder.toString();
    }

    /**
     * Declared as an inner class, so each instance needs an owning handler; DefenseStopper creates
     * it with owner.new.
     */
    final class ActiveDefenseException extends RuntimeException { }

    public interface RnCrashListener {
        void onRnCrash();
    }
}
