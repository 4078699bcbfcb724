/*
 * Periodically collects byte payloads from a PayloadProvider and posts each one to
 * StatConfig.reportUrl on a thread pool. startWithLooper sets up a Handler, on the given looper or
 * on a new background HandlerThread, and queues message 99 at the front of its queue. Each time
 * that message is handled, flushPending pulls data from the provider and gives one SendTask per
 * payload to the executor, then schedules the next cycle StatConfig.reportIntervalMs later. stop
 * queues message 99 with obj true, which flushes once more and removes every pending cycle. A
 * provider must be set first, or start does nothing.
 */
package com.veltezo.apm;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppInfoSender {

    private Handler handler;
    //pool thread
    private ExecutorService executor = null;

    private PayloadProvider dataProvider;

    /**
     * Only the first call creates the handler; later calls keep that handler and ignore the looper
     * passed. A null looper starts a dedicated thread named "appinfosend".
     */
    private void initHandler(Looper looper) {
        if (handler != null) {
            return;
        }
        if (looper == null) {
            HandlerThread ht = new HandlerThread("appinfosend");
            ht.start();
            looper = ht.getLooper();
        }
        handler = new SendHandler(looper);
    }

    public final void startWithLooper(Looper looper) {
        if (dataProvider == null) {
            return;
        }
        // A pool given through setExecutor is kept; otherwise a fixed pool of three threads is
        // created.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3);
        }
        initHandler(looper);
        // Queued at the front, so the first flush runs before other pending messages rather than
        // after an interval.
        handler.sendMessageAtFrontOfQueue(handler.obtainMessage(99, false));
    }

    public final void start() {
        startWithLooper(null);
    }

    /**
     * Before any start the handler is null and this does nothing.
     */
    public final void stop() {
        if (handler != null) {
            handler.sendMessageAtFrontOfQueue(handler.obtainMessage(99, true));
        }
    }

    public final void setExecutor(ExecutorService es) {
        this.executor = es;
    }

    public final void setDataProvider(PayloadProvider callback) {
        this.dataProvider = callback;
    }

    private void flushPending() {
        if (dataProvider == null) {
            return;
        }
        // A null or empty list skips this cycle only; handleMessage still schedules the next one.
        List<byte[]> data = dataProvider.gaveMeData();
        if (data == null || data.size() == 0) {
            return;
        }
        for (byte[] item : data) {
            SendTask task = new SendTask(this, item);
            executor.execute(task);
        }
    }

    /**
     * Posts synchronously on the calling thread. Null or empty data returns false without a
     * request; otherwise returns true only when HttpPoster returns 1 (HTTP 200 or 201).
     */
    public final boolean sendPayload(byte[] data) {

        if (data == null || data.length <= 0) {
            return false;
        }
        HttpPoster poster = new HttpPoster();
        int result = poster.post(StatConfig.reportUrl, data);
        return result == 1;
    }

    private class SendHandler extends Handler {
        SendHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 99) {
                flushPending();
                // obj true marks the message queued by stop.
                if (msg.obj instanceof Boolean && (Boolean) msg.obj) {
                    removeMessages(99);
                } else {
                    // Each cycle queues the next one, so flushing repeats every reportIntervalMs
                    // until stop. Other queued cycles (from repeated starts) are dropped first, so
                    // one cycle remains; a queued stop (obj true) stays.
                    removeMessages(99, false);
                    sendMessageDelayed(handler.obtainMessage(99, false),
                            StatConfig.reportIntervalMs);
                }
            }
        }
    }
}
