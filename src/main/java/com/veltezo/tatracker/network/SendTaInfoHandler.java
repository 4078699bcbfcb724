/*
 * Uploads tracking batches on a dedicated background thread, retries failed uploads, and then
 * hands control back to TATracker. A caller posts bytes with sendMessageToServer. After the delay,
 * SendRunnable counts the attempt and calls sendTaData, which gets a sender from the current
 * SendFactory and posts to TAConfig.URL_TA_PATH. onTALoaded then either continues through
 * TATracker or reposts the same bytes after TAConfig.TA_SEND_INTERVAL. The shared mReSendCount
 * caps a batch at three send attempts, after which the batch is dropped and TATracker is told to
 * continue.
 */
package com.veltezo.tatracker.network;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.veltezo.app.ui.common.tautils.TATracker;
import com.veltezo.tatracker.config.TAConfig;
import com.veltezo.tatracker.utils.Utils;

/**
 * 处理TA数据发送到服务器，发送结果最终由TATracker响应
 */
public class SendTaInfoHandler extends Handler {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final int RESEND_COUNT = 3;

    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully built handler.
     */
    private static volatile SendTaInfoHandler mSendTaInfoHandler;

    /**
     * Counts attempts for the batch in flight. It is incremented in SendRunnable.run and reset to
     * 0 on success or when the batch is dropped. It is one counter for the handler, not one per
     * payload.
     */
    int mReSendCount = 0;

    /**
     * Read on every sendTaData call, so a factory set through setSendFactory applies from the next
     * attempt.
     */
    private SendFactory mSendFactory;

    private SendTaInfoHandler(Looper looper) {
        super(looper);
        mSendFactory = new DefaultSendFactory();
    }

    /**
     * When PatchProxy reports a patch for this method, the patch supplies the instance instead.
     */
    public static SendTaInfoHandler getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 2311, new Class[0], SendTaInfoHandler.class)) {
            return (SendTaInfoHandler) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 2311, new Class[0], SendTaInfoHandler.class);
        }
        if (mSendTaInfoHandler == null) {
            synchronized (SendTaInfoHandler.class) {
                if (mSendTaInfoHandler == null) {
                    // The thread is started once; getLooper waits until its looper exists, so
                    // every posted SendRunnable and its network I/O runs on this thread rather
                    // than the caller's.
                    HandlerThread handlerThread = new HandlerThread("sendTaInfo");
                    handlerThread.start();
                    mSendTaInfoHandler = new SendTaInfoHandler(handlerThread.getLooper());
                }
            }
        }
        return mSendTaInfoHandler;
    }

    public void endLooper() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2312, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2312, new Class[0], Void.TYPE);
        } else {
            // Looper.quit drops pending messages, including scheduled retries, and later posts are
            // not delivered.
            getLooper().quit();
        }
    }

    /**
     * 设置发送方式
     */
    public void setSendFactory(SendFactory sendFactory) {
        // A null factory is ignored and the current one is kept.
        if (sendFactory == null) {
            return;
        }
        mSendFactory = sendFactory;
    }

    /**
     * 开始发送到服务器
     */
    public void sendMessageToServer(final byte[] data, long delayMillis) {
        if (PatchProxy.isSupport(new Object[]{data, new Long(delayMillis)}, this, changeQuickRedirect, false, 2313, new Class[]{byte[].class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data, new Long(delayMillis)}, this, changeQuickRedirect, false, 2313, new Class[]{byte[].class, Long.TYPE}, Void.TYPE);
        } else {
            // Each call posts a new SendRunnable; a delay of 0 runs it at the next turn of the
            // handler thread.
            postDelayed(new SendRunnable(this, data), delayMillis);
        }
    }

    /**
     * 延时执行的发送任务，超过重试次数后放弃并开始下一轮
     */
    private static class SendRunnable implements Runnable {
        /**
         * Carries the handler and the payload to the handler thread.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        final SendTaInfoHandler handler;
        final byte[] data;

        SendRunnable(SendTaInfoHandler handler, byte[] data) {
            this.handler = handler;
            this.data = data;
        }

        public void run() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2317, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2317, new Class[0], Void.TYPE);
                return;
            }
            // The count is incremented before the check, so the runs go 1, 2, 3 with a send each,
            // and the fourth run sees 4 and gives up.
            handler.mReSendCount++;
            // A null or empty payload is never sent; it takes the give-up path immediately and
            // resets the counter.
            if (handler.mReSendCount > 3 || data == null || data.length == 0) {
                Utils.log("重试三次失败,放弃开始下一轮");
                handler.mReSendCount = 0;
                // Dropping the batch still hands control back to TATracker, as success does.
                handler.handlerWithTaManager();
                return;
            }
            Utils.log(new StringBuilder().append("开始发送Ta信息,第 ").append(handler.mReSendCount).append(" 次").toString());
            handler.sendTaData(data);
        }
    }

    /**
     * 发送TA数据
     */
    final void sendTaData(final byte[] data) {
        int result = 0;
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 2314, new Class[]{byte[].class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 2314, new Class[]{byte[].class}, Void.TYPE);
            return;
        }
        // The sender is fetched per attempt; with DefaultSendFactory, each attempt uses a new
        // HttpRequest.
        SendInterface sendInterface = mSendFactory.getSendMode();
        // A factory that returns no sender is handled like a successful upload, so the queue keeps
        // moving.
        if (sendInterface == null) {
            onTALoaded(true, null);
            return;
        }
        result = sendInterface.submitPostData(TAConfig.URL_TA_PATH, data, "utf-8");
        // 1 means HttpRequest saw status 200 or 201; any other value triggers the retry path with
        // the same bytes.
        if (result == 1) {
            onTALoaded(true, null);
        } else {
            onTALoaded(false, data);
        }
    }

    private void onTALoaded(boolean ret, byte[] data) {
        if (PatchProxy.isSupport(new Object[]{new Byte(ret ? (byte) 1 : (byte) 0), data}, this, changeQuickRedirect, false, 2315, new Class[]{Boolean.TYPE, byte[].class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(ret ? (byte) 1 : (byte) 0), data}, this, changeQuickRedirect, false, 2315, new Class[]{Boolean.TYPE, byte[].class}, Void.TYPE);
        } else if (ret) {
            Utils.log("发送成功");
            // A success resets the counter so that the next batch gets its own three attempts.
            mReSendCount = 0;
            handlerWithTaManager();
        } else {
            Utils.log("发送失败,30s后 开始重试");
            // Reposts the same bytes after TAConfig.TA_SEND_INTERVAL; the next SendRunnable run
            // counts this as another attempt.
            sendMessageToServer(data, TAConfig.TA_SEND_INTERVAL);
        }
    }

    /**
     * Common exit of a batch, reached after success and after giving up; it calls
     * TATracker.sendMessageContinue on the handler thread.
     */
    final void handlerWithTaManager() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2316, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2316, new Class[0], Void.TYPE);
        } else {
            TATracker.getInstance().sendMessageContinue();
        }
    }
}
