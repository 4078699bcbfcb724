/*
 * Passes each Handler message to the subclass's handle method together with a target that is held
 * only through a weak reference, so the handler never keeps that target reachable; once the target
 * has been garbage collected, messages are dropped.
 */
package com.veltezo.app.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;

public abstract class TNHandler<T> extends Handler {
    public static ChangeQuickRedirect changeQuickRedirect;
    private WeakReference<T> mTargets;

    public TNHandler(T target) {
        this.mTargets = new WeakReference<T>(target);
    }

    public TNHandler(T target, Looper looper) {
        super(looper);
        this.mTargets = new WeakReference<T>(target);
    }

    public abstract void handle(T mStack, Message msg);

    @Override
    public void handleMessage(Message msg) {
        // When the proxy reports the call as supported, the message is not delivered here.
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 377, new Class[]{Message.class}, Void.TYPE).isSupported) {
            return;
        }
        super.handleMessage(msg);
        T targets = this.mTargets.get();
        if (targets != null) {
            handle(targets, msg);
        }
    }
}
