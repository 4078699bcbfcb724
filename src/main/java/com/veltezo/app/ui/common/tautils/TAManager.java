/*
 * Collects TAInfo records in a FIFO queue and uploads them in batches as one protobuf-encoded
 * TAInfos payload. addTaSend first sets up the application context and a background HandlerThread,
 * then queues the record. It runs sendTaWithStrategy only when mIsSendMessageOk shows no batch is
 * outstanding. sendTaWithStrategy takes up to TAConfig.SEND_COUNT records, or whatever is queued
 * when the immediate flag is on, and hands the bytes to SendTaInfoHandler. After a batch is handed
 * over the flag stays false, so later adds only queue until sendTaWithStrategy or
 * immediatelySendAllMessage runs again.
 */
package com.veltezo.app.ui.common.tautils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.tatracker.config.TAConfig;
import com.veltezo.tatracker.model.protobuf.TAInfo;
import com.veltezo.tatracker.model.protobuf.TAInfos;
import com.veltezo.tatracker.network.SendTaInfoHandler;
import com.veltezo.tatracker.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 多次发送合并一次环节逻辑
 */
public class TAManager {

    private final static String LOG_TAG = TAManager.class.getSimpleName();
    /**
     * Each method first calls PatchProxy.proxy with this field; when the result isSupported, it
     * returns the patch result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private Queue<TAInfo> mTAInfoQueue = new LinkedList<TAInfo>();
    private Handler mSendHandler;//发送消息

    public static volatile TAManager mTAMessageManagerInstance;
    private boolean mIsSendMessageOk = true;//发送是否完成标志位
    private Context mContext;
    /**
     * Starts true, so the first batch goes out even below SEND_COUNT; sendTaWithStrategy clears it
     * after each decision.
     */
    private boolean mImmediatelySend = true;//立即发送

    public static TAManager getTAManagerInstance(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1656, new Class[0],
                TAManager.class);
        if (result.isSupported) {
            return (TAManager) result.result;
        }
        if(mTAMessageManagerInstance == null){
            synchronized (TAManager.class) {
                if (mTAMessageManagerInstance == null) {
                    mTAMessageManagerInstance = new TAManager();
                }
            }
        }
        return mTAMessageManagerInstance;
    }

    private TAManager(){}

    /**
     * 入口
     * @param message
     */
    public void addTaSend(Context context,TAInfo message){
        if (PatchProxy.proxy(new Object[]{context, message}, this, changeQuickRedirect, false, 1657,
                new Class[]{Context.class, TAInfo.class}, void.class).isSupported) {
            return;
        }
        // Runs before the null check, so context must be non-null on the first call even when
        // message is null.
        init(context);
        if(message == null){
            return ;
        }
        mTAInfoQueue.offer(message);
        Utils.log( mIsSendMessageOk ?  "上次发送完成,可以进行下一组":"上次发送未完成,不可进行下一组");
        if(mIsSendMessageOk)
            sendTaWithStrategy();
    }

    private boolean init(Context context){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 1658,
                new Class[]{Context.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if(mContext == null){

            // Keeps the application context rather than the caller's Activity, because this
            // singleton lives as long as the process.
            mContext = context.getApplicationContext();
        }
        if (mSendHandler == null) {
            HandlerThread mHandlerThread = new HandlerThread("veltezo_ta_send");
            mHandlerThread.start();
            mSendHandler = new Handler(mHandlerThread.getLooper());
        }
        return true;
    }


    /**
     * 强制马上发送
     */
    public final void immediatelySendAllMessage(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1659, new Class[0], void.class).isSupported) {
            return;
        }
        Utils.log("触发立即发送");
        mImmediatelySend = true;
        sendTaWithStrategy();
    }

    /**
     * TA 发送策略
     */
    public final void sendTaWithStrategy(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1660, new Class[0], void.class).isSupported) {
            return;
        }
        // Marks a batch in progress; each early return below restores true, but a batch that
        // reaches SendTaInfoHandler leaves it false.
        mIsSendMessageOk = false;

        if(mContext == null) {
            mIsSendMessageOk = true;
            return ;
        }

        List<TAInfo> sendList = new ArrayList<TAInfo>();
        // Example with a SEND_COUNT of 5: 7 queued sends 5 and leaves 2; 3 queued sends all 3 only
        // when mImmediatelySend is true, otherwise nothing.
        int size = mTAInfoQueue.size();
        //达到SEND_COUNT条 直接发送
        if (size >= TAConfig.SEND_COUNT) {
            Utils.log("大于等于 5 条数据 ,可以发送");
            size = TAConfig.SEND_COUNT;
        }else if( !mImmediatelySend && size < TAConfig.SEND_COUNT ){//小于SEND_COUNT且不能立即发送
            Utils.log("不能立即发送，小于SEND_COUNT,并且在前台.不发送");
            size = 0;
        }
        // Cleared whether or not anything is sent, so only the next call after
        // immediatelySendAllMessage bypasses the threshold.
        mImmediatelySend = false;
        if(size <= 0){
            mIsSendMessageOk = true;
            return ;
        }
        Utils.log("可以发送数据 ,发送条数: " + size);
        for(int i = 0 ; i < size ; i ++){
            TAInfo taInfoItem =  mTAInfoQueue.poll();
            // Skips null polls, so sendList can end up shorter than size; the empty check below
            // covers that.
            if(taInfoItem != null){
                sendList.add(taInfoItem);
            }
        }

        if (sendList.size() <= 0){
            mIsSendMessageOk = true;
            return ;
        }
        TAInfos taInfos = new TAInfos.Builder()
                .infos(sendList)
                .build();

        SendTaInfoHandler.getInstance().sendMessageToServer(TAInfos.ADAPTER.encode(taInfos),0L);
    }

}
