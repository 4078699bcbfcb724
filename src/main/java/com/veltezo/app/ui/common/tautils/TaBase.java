/*
 * Abstract base for tracker implementations. It declares package-private operations for page
 * creation, screen replacement, page and event info, RN names and jump information, passing
 * activityStateCode or a timestamp explicitly where needed. IBase's three service-connection
 * callbacks are implemented as no-ops, so a subclass that does not connect to a remote service
 * need not override them.
 */
package com.veltezo.app.ui.common.tautils;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.veltezo.tatracker.ITaTrackerProcessorPassData;
import com.veltezo.tatracker.eventtype.TaEventType;
import com.veltezo.tatracker.eventtype.TaNewEventType;

/**
 * ta 逻辑 提取出来基类
 */
public abstract class TaBase implements IBase {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    TaBase() {}

    abstract boolean isRemoteServiceMode();//是否是远程service调用的集成方式

    abstract void onFragmentCreate(String activityName,String mTaPageFrag,String mTaPageUrl,String mHost,int tag,long activityStateCode);

    abstract void replaceCurrentScreen(String mTaPageFrag,String mTaPageUrl,String mHost,String mTaActivityName,boolean isRn,long activityStateCode);


    abstract void sendTaPageInfo(String standbyField, String snippet);

    abstract void sendTaEventInfo(Context context, String eventName, String eventActionValue, String snippet);

    abstract void sendTaEvent(Context context,TaEventType event,String type,long timeStamp);

    abstract void sendNewTaEvent(Context context, boolean immediately,TaNewEventType event,long timeStamp,String ... message);

    abstract void onScreenOnResume(String mTaPageFrag, String mTaPageUrl,String mTaPageFragPath, String mHost, long activityStateCode);

    abstract void sendRnPageName(String mTaPageFrag, String mTaPageUrl, String mHost, String url, long activityStateCode);

    abstract void sendRnModuleName(String screenFragment ,String screenUrl, String jsUrl);

    abstract void saveJumpEi(String url);

    abstract String getJumpEi();


    /**
     * Discards status and data; nothing is stored unless a subclass overrides it.
     */
    @Override
    public void onServiceConnect(boolean status, ITaTrackerProcessorPassData data) {
        //空实现
    }

    @Override
    public void bindServiceConnection() {
        //空实现
    }

    @Override
    public void unBindServiceConnection() {
        //空实现
    }

}
