/*
 * Runnable bound to a BaseEnqueueCallback; run just delegates to executeRun, which each subclass
 * implements.
 */
package com.veltezo.app.common.net.client;

public abstract class CallbackRunnable implements Runnable {

    protected final BaseEnqueueCallback callback;

    CallbackRunnable(BaseEnqueueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        executeRun();
    }

    public abstract void executeRun();
}
