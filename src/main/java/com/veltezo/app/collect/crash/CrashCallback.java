package com.veltezo.app.collect.crash;

/**
 * <p>CrashHandler回调
 */
public interface CrashCallback {

    /**
     * 纯崩溃信息回调，由用户自行处理信息
     *
     * @param e 异常对象
     * @param activityName 对发生崩溃的Activity名字
     */
    void onCrash(Throwable e, String activityName);

    /**
     * 发送错误信息
     *
     * @param e    异常对象
     * @param type 异常类型
     * @param activityName 对发生崩溃的Activity名字
     */
    void onCrash(Throwable e, int type, String activityName);

    /**
     * 发送错误信息
     *
     * @param e    异常对象
     * @param type 异常类型
     * @param message 日志描述
     * @param activityName 对发生崩溃的Activity名字
     */
    void onCrash(Throwable e, int type, String message, String activityName);
}
