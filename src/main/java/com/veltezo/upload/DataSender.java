/*
 * Sends data in periodic rounds: each round asks the DataSource for a list of byte arrays and
 * hands each array to the executor as a SendTask. MESSAGE_SEND messages on a Handler drive the
 * rounds. A message carrying false runs a round and schedules the next one after
 * UploadConfig.SEND_INTERVAL_MS; one carrying true runs a final round and clears pending ones.
 * setDataSource must be called before start, which creates the default three-thread pool and the
 * handler.
 */
package com.veltezo.upload;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 定期从DataSource取出数据发送到服务器
 * 
 * 
 */
public class DataSender
{
    private DataSource dataSource;

    /**
     * ensureHandler creates this only once; later start calls reuse it, so a different looper
     * passed to them is ignored.
     */
    private Handler handler;

    /**
     * Stays null until start or setExecutor sets it; start keeps any executor already set.
     */
    private ExecutorService executor = null;
    public static ChangeQuickRedirect changeQuickRedirect;

    // 确定Handler已经初始化
    private void ensureHandler(Looper looper) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{looper},this,changeQuickRedirect,false,1309,new Class[]{Looper.class},Void.TYPE);
        if(patchProxyResult.isSupported){
            return;
        }
        if (handler == null)
        {
            if (looper == null)
            {
                // With no looper given, a dedicated thread named "appinfosend" is started;
                // HandlerThread.getLooper waits until that thread's looper exists.
                HandlerThread handlerThread = new HandlerThread(
                        "appinfosend");
                handlerThread.start();
                looper = handlerThread.getLooper();
            }

            handler = new SendHandler(looper);
        }
    }

    // 启动发送
    public final void start(Looper looper) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{looper},this,changeQuickRedirect,false,1310,new Class[]{Looper.class},Void.TYPE);
        if(patchProxyResult.isSupported){
            return;
        }
        if (dataSource != null)
        {
            if (executor == null)
            {
                executor = Executors.newFixedThreadPool(3);
            }

            ensureHandler(looper);
            // Placed at the front of the queue so the first round runs before other queued
            // messages instead of waiting a full interval.
            handler.sendMessageAtFrontOfQueue(handler.obtainMessage(
                    SendHandler.MESSAGE_SEND, false));
        }
    }

    // 停止发送
    public final void stop() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,1312,new Class[]{},Void.TYPE);
        if(patchProxyResult.isSupported){
            return;
        }
        if (handler != null)
        {
            // Also jumps the queue, so the final round and the removal of delayed sends happen
            // before the next scheduled round.
            handler.sendMessageAtFrontOfQueue(handler.obtainMessage(
                    SendHandler.MESSAGE_SEND, true));
        }
    }

    public final void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    public final void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    private void sendData() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,1313,new Class[]{},Void.TYPE);
        if(patchProxyResult.isSupported){
            return;
        }
        if (dataSource == null)
        {
            return;
        }

        List<byte[]> detailInfoList = dataSource.gaveMeData();

        if (detailInfoList == null||detailInfoList.size()==0)
        {
            return;
        }

        for (byte[] data : detailInfoList)
        {
            // One task per array, so with the default pool up to three uploads run at once and the
            // rest wait in the pool's queue.
            executor.execute(new SendTask(this,data));
        }
    }

    private class SendHandler extends Handler
    {
        static final int MESSAGE_SEND = 99;
        public static ChangeQuickRedirect changeQuickRedirect;

        SendHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{msg},this,changeQuickRedirect,false,1316,new Class[]{Message.class},Void.TYPE);
            if(patchProxyResult.isSupported){
                return;
            }
            switch (msg.what)
            {
                case MESSAGE_SEND:
                    sendData();

                    if (msg.obj instanceof Boolean)
                    {
                        boolean break_ = (Boolean) msg.obj;

                        if (break_)
                        {
                            // Drops the delayed message queued by the previous round, which ends
                            // the periodic chain; the handler's thread keeps running.
                            removeMessages(MESSAGE_SEND);
                        }
                        else
                        {
                            sendMessageDelayed(
                                    handler.obtainMessage(MESSAGE_SEND, false),
                                    UploadConfig.SEND_INTERVAL_MS);
                        }
                    }
                    else
                    {
                        // A missing or non-Boolean obj is treated like false, so the schedule
                        // keeps going.
                        sendMessageDelayed(
                                handler.obtainMessage(MESSAGE_SEND, false),
                                UploadConfig.SEND_INTERVAL_MS);
                    }
                    break;
            }
        }
    }
}
