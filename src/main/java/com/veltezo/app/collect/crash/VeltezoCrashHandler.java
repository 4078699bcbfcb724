/*
 * Installs one eagerly created handler as the process-wide handler for uncaught exceptions, and
 * also lets the app report exceptions it has caught itself. init copies the builder's settings and
 * puts itself in place of the previous default handler. switchCrashActivity keeps the class name
 * of the latest screen, so each report can carry it. On a fatal crash the exception is logged and
 * passed to the callback, and then the process is killed, unless the callback failed and a
 * previous handler exists to take over.
 */
package com.veltezo.app.collect.crash;

import android.content.Context;

/**
 * <p>捕获应用崩溃
 */
public final class VeltezoCrashHandler
        implements VeltezoCrashHandlerListener, Thread.UncaughtExceptionHandler {

    private static VeltezoCrashHandler instance = new VeltezoCrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * 崩溃上报方式(用户决定方式)
     */
    private int crashType;
    private CrashCallback crashCallback;

    /**
     * 崩溃的页面
     */
    private String crashActivityName;

    private VeltezoCrashHandler() {
    }

    public static VeltezoCrashHandler getInstance() {
        return instance;
    }

    @Override
    public void init(Builder builder) {
        CrashLogger.setLogEnabled(builder.logPrintable);
        CrashLogger.logInfo("start to init Crash");
        this.crashType = builder.defaultCrashType;
        this.crashCallback = builder.crashCallback;
        // The previous handler must be read before installing this one; otherwise it would point
        // back at this object, and a failed crash would call itself again.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void switchCrashActivity(Context context) {
        // The name stays null until this is first called, so callbacks can receive null as the
        // page name.
        this.crashActivityName = context.getClass().getName();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The previous handler is used only when handleCrash reports failure. After success, or
        // when there is no previous handler, the app waits one second and then kills its own
        // process.
        if (!handleCrash(ex) && defaultHandler != null) {
            // handle the exception with default handler
            defaultHandler.uncaughtException(thread, ex);
        } else {
            //exit app
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                CrashLogger.logError("crash handler sleep error.");
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    @Override
    public void sendExceptionLog(Throwable e) {
        // Uses the type from the builder, which is 1 unless setDefaultCrashType changed it.
        sendExceptionLog(e, crashType);
    }

    @Override
    public void sendExceptionLog(Throwable e, int type) {
        CrashLogger.logThrowable(e);
        if (crashCallback != null) {
            crashCallback.onCrash(e, type, crashActivityName);
        }
    }

    @Override
    public void sendExceptionLog(Throwable e, int type, String message) {
        CrashLogger.logThrowable(e);
        if (crashCallback != null) {
            crashCallback.onCrash(e, type, message, crashActivityName);
        }
    }

    private boolean handleCrash(Throwable ex) {
        if (ex == null) {
            CrashLogger.logError("no exception.");
            return false;
        }
        try {
            CrashLogger.logThrowable(ex);
            if (crashCallback != null) {
                crashCallback.onCrash(ex, crashActivityName);
            }
        } catch (Exception e) {
            // A callback that throws makes the crash count as unhandled, so the previous handler,
            // if any, still gets the original exception.
            CrashLogger.logThrowable(e);
            return false;
        }
        return true;
    }


    /**
     * <p>生成TuniuCrashHandler的Builder
     */
    public static class Builder {

        /**
         * 是否展示log
         */
        private boolean logPrintable;

        /**
         * 默认崩溃上报类型
         */
        private int defaultCrashType = 1;

        /**
         * 上报崩溃回调
         */
        private CrashCallback crashCallback;

        public Builder setIsLogPrintable(boolean logPrintable) {
            this.logPrintable = logPrintable;
            return this;
        }

        /**
         * 设置默认Crash上报类型
         *
         * @param type 默认崩溃上报类型
         * @return Builder
         */
        public Builder setDefaultCrashType(int type) {
            this.defaultCrashType = type;
            return this;
        }

        public Builder setCrashCallback(CrashCallback callback) {
            this.crashCallback = callback;
            return this;
        }
    }
}
