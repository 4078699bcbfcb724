package com.veltezo.app.collect.crash;

import android.content.Context;

/**
 * <p>崩溃监听器
 */
public interface VeltezoCrashHandlerListener {

    /**
     * 初始化崩溃监听器
     *
     * @param builder {@link VeltezoCrashHandler.Builder}
     */
    void init(VeltezoCrashHandler.Builder builder);

    /**
     * 记录崩溃页面
     */
    void switchCrashActivity(Context context);

    /**
     * 发送错误信息
     *
     * @param exception 异常对象
     */
    void sendExceptionLog(Throwable exception);

    /**
     * 发送错误信息
     *
     * @param exception 异常对象
     * @param type      异常类型
     */
    void sendExceptionLog(Throwable exception, int type);

    /**
     * 发送错误信息
     * @param exception 异常对象
     * @param type 异常类型
     * @param message 日志描述
     */
    void sendExceptionLog(Throwable exception, int type, String message);
}
