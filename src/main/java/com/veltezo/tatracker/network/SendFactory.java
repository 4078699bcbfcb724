/*
 * Abstract source of the SendInterface that SendTaInfoHandler asks for on each upload attempt.
 */
package com.veltezo.tatracker.network;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * TA数据发送的各种方式的工厂类
 */
public abstract class SendFactory {

    public static ChangeQuickRedirect changeQuickRedirect;

    public abstract SendInterface getSendMode();
}
