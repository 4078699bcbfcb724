/*
 * Forwards page-lifecycle and tracking events to a bound tracker service through the
 * ITaTrackerProcessorPassData binder, buffering them while no binder is held. Each public entry
 * point asks isConnect(); if it reports false, a Runnable with the call's arguments goes into
 * mAidlOperateList, and isConnect() posts at most one bind request at a time. When the connection
 * reports back, onServiceConnect stores the binder on the MappingAndPatchHandler thread and
 * replays the buffer in insertion order. When a binder is already held, any leftover buffered
 * calls are drained first, then the current call is sent, so events reach the service in the order
 * they were made. Every method first offers itself to PatchProxy and skips its own body when a
 * patch handles the call.
 */
package com.veltezo.app.ui.common.tautils;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.tatracker.ITaTrackerProcessorPassData;
import com.veltezo.tatracker.aidlservice.VeltezoDataCollectConnection;
import com.veltezo.tatracker.eventtype.TaEventType;
import com.veltezo.tatracker.eventtype.TaNewEventType;
import com.veltezo.tatracker.utils.BaseTaMappingUtils;
import com.veltezo.tatracker.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OtherTracker extends TaBase {

    /**
     * Redirect handed to every PatchProxy.proxy call in this class; each anonymous Runnable
     * declares its own field of the same name for its own proxy check.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Replaced with a new instance on every bindServiceConnection and set to null on unbind, so it
     * only refers to the latest bind.
     */
    private VeltezoDataCollectConnection mConnection;
    /**
     * aidl binder
     */
    ITaTrackerProcessorPassData mITaTrackerProcessorPassData;
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * aidl未初始化完成时的操作缓存
     */
    private List<Runnable> mAidlOperateList = Collections.synchronizedList(new ArrayList<Runnable>());
    /**
     * bindService请求进行中时避免重复发起
     */
    volatile boolean mIsBindRequestStart = false;

    /**
     * @param context 上下文
     */
    OtherTracker(Context context) {
        // The context is kept for bindService, unbindService and the package name of the bind
        // intent, so unbinding needs the same context that was used to bind.
        mContext = context;
    }

    @Override
    public void onFragmentCreate(final String pageHashCode, final String fragmentClass,
            String activityHashCode, String activityClass, final int replaceAllFragments, final long happenTime) {
        // When the patch result reports isSupported, a patch has handled the call and none of the
        // code below runs; the same guard opens every method here.
        if (PatchProxy.proxy(new Object[]{pageHashCode, fragmentClass, activityHashCode, activityClass,
                replaceAllFragments, happenTime}, this, changeQuickRedirect, false, 1630,
                new Class[]{String.class, String.class, String.class, String.class, Integer.TYPE, Long.TYPE},
                Void.TYPE).isSupported) {
            return;
        }
        // Not connected: the call is buffered rather than dropped, and isConnect() has already
        // posted a bind if none was in progress.
        if (!isConnect()) {
            // The final parameters are captured, so the replay later sends the original values and
            // happenTime, not the time of the replay.
            mAidlOperateList.add(new Runnable() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1647, new Class[0],
                            Void.TYPE).isSupported) {
                        return;
                    }
                    fragmentOperate(pageHashCode, fragmentClass, activityHashCode, activityClass, replaceAllFragments,
                            happenTime);
                }
            });
            return;
        }
        // Earlier buffered events are flushed before this one so the service receives them in call
        // order.
        operateQueueListData();
        fragmentOperate(pageHashCode, fragmentClass, activityHashCode, activityClass, replaceAllFragments, happenTime);
    }

    final void fragmentOperate(final String pageHashCode, final String fragmentClass, String activityHashCode,
            String activityClass, final int replaceAllFragments, final long happenTime) {
        if (PatchProxy.proxy(new Object[]{pageHashCode, fragmentClass, activityHashCode, activityClass,
                replaceAllFragments, happenTime}, this, changeQuickRedirect, false, 1631, new Class[]{String.class,
                String.class, String.class, String.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // The binder call is made directly; a RemoteException is only logged, so the event is
            // lost rather than re-queued.
            mITaTrackerProcessorPassData.onFragmentCreate(pageHashCode, fragmentClass, activityHashCode, activityClass,
                    replaceAllFragments, happenTime);
        } catch (RemoteException e) {
            Utils.log("RemoteException in OtherTracker#fragmentOperate");
        }
    }

    @Override
    public void onScreenOnResume(final String pageHashCode, final String fragmentClass,
            final String activityHashCode, final String activityClass, final long happenTime) {
        if (PatchProxy.proxy(new Object[]{pageHashCode, fragmentClass, activityHashCode, activityClass,
                happenTime}, this, changeQuickRedirect, false, 1632, new Class[]{String.class, String.class,
                String.class, String.class, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Same buffer-or-send pattern as onFragmentCreate, but with no replaceAllFragments
        // argument.
        if (!isConnect()) {
            mAidlOperateList.add(new Runnable() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1648, new Class[0],
                            Void.TYPE).isSupported) {
                        return;
                    }
                    resumeOperate(pageHashCode, fragmentClass, activityHashCode, activityClass, happenTime);
                }
            });
            return;
        }
        operateQueueListData();
        resumeOperate(pageHashCode, fragmentClass, activityHashCode, activityClass, happenTime);
    }

    final void resumeOperate(final String pageHashCode, final String fragmentClass, final String activityHashCode,
            final String activityClass, final long happenTime) {
        if (PatchProxy.proxy(new Object[]{pageHashCode, fragmentClass, activityHashCode, activityClass,
                happenTime}, this, changeQuickRedirect, false, 1633, new Class[]{String.class, String.class,
                String.class, String.class, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Runs either directly from onScreenOnResume or from a buffered Runnable during
            // operateQueueListData.
            mITaTrackerProcessorPassData.onScreenOnResume(pageHashCode, fragmentClass, activityHashCode, activityClass,
                    happenTime);
        } catch (RemoteException e) {
            Utils.log("RemoteException in OtherTracker#resumeOperate");
        }
    }

    @Override
    public void replaceCurrentScreen(final String pageHashCode, final String fragmentClass, String activityHashCode,
            String activityClass, final boolean isReplaceActivity, final long happenTime) {
        // The boolean is boxed as a Byte for the patch argument array: true becomes (byte) 1 and
        // false becomes (byte) 0, while the declared parameter type stays Boolean.TYPE.
        if (PatchProxy.proxy(new Object[]{pageHashCode, fragmentClass, activityHashCode, activityClass,
                Byte.valueOf(isReplaceActivity ? (byte) 1 : (byte) 0), happenTime}, this, changeQuickRedirect, false,
                1634, new Class[]{String.class,
                String.class, String.class, String.class, Boolean.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (!isConnect()) {
            mAidlOperateList.add(new Runnable() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1649, new Class[0],
                            Void.TYPE).isSupported) {
                        return;
                    }
                    replaceCurrentOperate(pageHashCode, fragmentClass, activityHashCode, activityClass,
                            isReplaceActivity, happenTime);
                }
            });
            return;
        }
        operateQueueListData();
        // Sent only after the queue is drained, keeping a screen replacement behind any events
        // buffered before it.
        replaceCurrentOperate(pageHashCode, fragmentClass, activityHashCode, activityClass, isReplaceActivity,
                happenTime);
    }

    final void replaceCurrentOperate(final String pageHashCode, final String fragmentClass, String activityHashCode,
            String activityClass, final boolean isReplaceActivity, final long happenTime) {
        if (PatchProxy.proxy(new Object[]{pageHashCode, fragmentClass, activityHashCode, activityClass,
                Byte.valueOf(isReplaceActivity ? (byte) 1 : (byte) 0), happenTime}, this, changeQuickRedirect, false,
                1635, new Class[]{String.class,
                String.class, String.class, String.class, Boolean.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            mITaTrackerProcessorPassData.replaceCurrentScreen(pageHashCode, fragmentClass, activityHashCode,
                    activityClass, isReplaceActivity, happenTime);
        } catch (RemoteException e) {
            Utils.log("RemoteException in OtherTracker#replaceCurrentOperate");
        }
    }

    @Override
    public String setSession(Context context, long maxInterval) {
        // Session handling is not done by this tracker: both session methods return an empty
        // string and do not touch the context or maxInterval.
        return "";
    }

    @Override
    public String getSession(Context context) {
        return "";
    }

    final void operateQueueListData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1636, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        // The list is a synchronizedList, whose iterator is not itself synchronized, so the lock
        // on the list must be held for the whole loop and the clear, or an add from another thread
        // during the replay could break the iteration.
        synchronized (mAidlOperateList) {
            // An empty queue returns at once, which is the usual case once connected.
            if (mAidlOperateList.size() == 0) {
                return;
            }
            // Runnables run in insertion order on the calling thread, and each one calls the
            // binder held in mITaTrackerProcessorPassData at that moment.
            for (Runnable runnable : mAidlOperateList) {
                runnable.run();
            }
            // The list is cleared only after every Runnable has run, all under the same lock, so
            // no entry is run twice or skipped.
            mAidlOperateList.clear();
        }
    }

    @Override
    public void sendTaEvent(Context context, final TaEventType type, final String stamp, final long happenTime) {
        if (PatchProxy.proxy(new Object[]{context, type, stamp, happenTime}, this, changeQuickRedirect, false, 1637,
                new Class[]{Context.class, TaEventType.class, String.class, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The context argument is not captured; the buffered Runnable only needs type, stamp and
        // happenTime.
        if (!isConnect()) {
            mAidlOperateList.add(new Runnable() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1650, new Class[0],
                            Void.TYPE).isSupported) {
                        return;
                    }
                    // Resolves to the three-argument final overload, not back to this method, so
                    // the replay cannot buffer the event again.
                    sendTaEvent(type, stamp, happenTime);
                }
            });
            return;
        }
        operateQueueListData();
        sendTaEvent(type, stamp, happenTime);
    }

    @Override
    void sendNewTaEvent(Context context, final boolean isRumServiceMode, final TaNewEventType taEventType,
            final long happenTime, final String... eis) {
        if (PatchProxy.proxy(new Object[]{context, Byte.valueOf(isRumServiceMode ? (byte) 1 : (byte) 0), taEventType,
                Long.valueOf(happenTime), eis}, this, changeQuickRedirect, false, 1638, new Class[]{Context.class,
                Boolean.TYPE, TaNewEventType.class, Long.TYPE, String[].class}, Void.TYPE).isSupported) {
            return;
        }
        // Same pattern as sendTaEvent; the varargs array eis is captured as is and only assembled
        // into a string when the event is actually sent.
        if (!isConnect()) {
            mAidlOperateList.add(new Runnable() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1651, new Class[0],
                            Void.TYPE).isSupported) {
                        return;
                    }
                    sendNewTaEvent(taEventType, isRumServiceMode, happenTime, eis);
                }
            });
            return;
        }
        operateQueueListData();
        sendNewTaEvent(taEventType, isRumServiceMode, happenTime, eis);
    }

    final void sendTaEvent(TaEventType type, String stamp, long happenTime) {
        if (PatchProxy.proxy(new Object[]{type, stamp, happenTime}, this, changeQuickRedirect, false, 1639,
                new Class[]{TaEventType.class, String.class, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Only the enum's index is sent across the binder, so the service side must map the
            // index back to the event type.
            mITaTrackerProcessorPassData.sendTaEvent(type.getIndex(), stamp, happenTime);
        } catch (RemoteException e) {
            Utils.log("RemoteException in OtherTracker#sendTaEvent");
        }
    }

    @Override
    public void sendTaPageInfo(final String fromPageInfo, final String toPageInfo) {
        if (PatchProxy.proxy(new Object[]{fromPageInfo, toPageInfo}, this, changeQuickRedirect, false, 1640,
                new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!isConnect()) {
            mAidlOperateList.add(new Runnable() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1652, new Class[0],
                            Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        // Page info has no separate send method, so the binder call is written
                        // inline both here and in the connected path below.
                        mITaTrackerProcessorPassData.sendTaPageInfo(fromPageInfo, toPageInfo);
                    } catch (RemoteException e) {
                        Utils.log("RemoteException in OtherTracker#sendTaPageInfo");
                    }
                }
            });
            return;
        }
        operateQueueListData();
        try {
            mITaTrackerProcessorPassData.sendTaPageInfo(fromPageInfo, toPageInfo);
        } catch (RemoteException e) {
            Utils.log("RemoteException in OtherTracker#sendTaPageInfo");
        }
    }

    @Override
    void sendTaEventInfo(Context context, final String fromPageInfo, final String toPageInfo,
            final String taJumpJson) {
        if (PatchProxy.proxy(new Object[]{context, fromPageInfo, toPageInfo, taJumpJson}, this, changeQuickRedirect,
                false, 1641, new Class[]{Context.class, String.class, String.class, String.class}, Void.TYPE)
                .isSupported) {
            return;
        }
        if (!isConnect()) {
            mAidlOperateList.add(new Runnable() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1653, new Class[0],
                            Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        // Like sendTaPageInfo, the jump JSON is passed through unchanged; the
                        // context parameter is not used.
                        mITaTrackerProcessorPassData.sendTaEventInfo(fromPageInfo, toPageInfo, taJumpJson);
                    } catch (RemoteException e) {
                        Utils.log("RemoteException in OtherTracker#sendTaEventInfo");
                    }
                }
            });
            return;
        }
        operateQueueListData();
        try {
            mITaTrackerProcessorPassData.sendTaEventInfo(fromPageInfo, toPageInfo, taJumpJson);
        } catch (RemoteException e) {
            Utils.log("RemoteException in OtherTracker#sendTaEventInfo");
        }
    }

    private void sendNewTaEvent(TaNewEventType type, boolean isRumServiceMode, long happenTime,
            String... eis) {
        if (PatchProxy.proxy(new Object[]{type, Byte.valueOf(isRumServiceMode ? (byte) 1 : (byte) 0),
                Long.valueOf(happenTime), eis}, this, changeQuickRedirect, false, 1642, new Class[]{
                TaNewEventType.class, Boolean.TYPE, Long.TYPE, String[].class}, Void.TYPE).isSupported) {
            return;
        }
        // The extra strings are combined into one string by BaseTaMappingUtils before the binder
        // call, and the service receives that single string.
        String taJumpString = BaseTaMappingUtils.assembleTaEventString(eis);
        try {
            mITaTrackerProcessorPassData.sendNewTaEvent(type.getIndex(), taJumpString, happenTime,
                    isRumServiceMode);
        } catch (RemoteException e) {
            Utils.log("RemoteException in OtherTracker#sendNewTaEvent");
        }
    }

    @Override
    public void onServiceConnect(final boolean onBindService,
            final ITaTrackerProcessorPassData processorPassData) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(onBindService ? (byte) 1 : (byte) 0),
                processorPassData}, this, changeQuickRedirect, false, 1643, new Class[]{Boolean.TYPE,
                ITaTrackerProcessorPassData.class}, Void.TYPE).isSupported) {
            return;
        }
        // The base class is notified first; the binder itself is stored asynchronously on the
        // handler thread below.
        super.onServiceConnect(onBindService, processorPassData);
        // Storing the binder and replaying the queue both happen on the MappingAndPatchHandler
        // thread, the same thread that runs bindServiceConnection posted from isConnect.
        MappingAndPatchHandler.getInstance(this).post(new Runnable() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1654, new Class[0],
                        Void.TYPE).isSupported) {
                    return;
                }
                mITaTrackerProcessorPassData = processorPassData;
                // A failed or lost connection clears the binder, so the next isConnect() reports
                // false and, with mIsBindRequestStart reset below, posts a fresh bind.
                if (!onBindService || mITaTrackerProcessorPassData == null) {
                    mITaTrackerProcessorPassData = null;
                } else {
                    // Buffered calls are replayed only once a non-null binder is in place, since
                    // each Runnable calls it directly.
                    operateQueueListData();
                }
                // Reset in both outcomes so that a later isConnect() can request another bind.
                mIsBindRequestStart = false;
            }
        });
    }

    /**
     * 未连接且没有进行中的绑定请求时，发起一次绑定服务
     */
    private boolean isConnect() {
        // A patch can supply the whole result; its boxed Boolean is returned as is.
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1644,
                new Class[0], Boolean.TYPE);
        if (patchResult.isSupported) {
            return (Boolean) patchResult.result;
        }
        // Connected means only that a binder reference is held; whether it is still alive is not
        // checked.
        final boolean result = mITaTrackerProcessorPassData != null;
        // The flag is volatile because it is set here on the caller's thread and cleared on the
        // handler thread; it keeps repeated calls from posting several binds while one is pending.
        if (!result && !mIsBindRequestStart) {
            mIsBindRequestStart = true;
            MappingAndPatchHandler.getInstance(this).post(new Runnable() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1655, new Class[0],
                            Void.TYPE).isSupported) {
                        return;
                    }
                    bindServiceConnection();
                }
            });
        }
        // Returns the value read before posting, so a call that triggers a bind still sees false
        // and buffers its event.
        return result;
    }

    @Override
    public void bindServiceConnection() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1645, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        super.bindServiceConnection();
        // The new connection gets this tracker registered as its observer, the path through which
        // onServiceConnect can be called back.
        mConnection = new VeltezoDataCollectConnection();
        mConnection.registerObserver(this);
        Intent bindIntent = new Intent(mContext, VeltezoDataCollectService.class);
        // The package is set to the app's own package, so the bind goes only to the service class
        // named in this app.
        bindIntent.setPackage(mContext.getPackageName());
        // BIND_AUTO_CREATE starts the service if it is not already running; the binder is not yet
        // available when this call returns.
        mContext.bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void unBindServiceConnection() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1646, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        super.unBindServiceConnection();
        // The guard makes a second unbind, or one without a prior bind, do nothing beyond the
        // super call.
        if (mContext != null && mConnection != null) {
            // The binder is cleared first so that calls made during or after unbinding are
            // buffered instead of sent; the queue itself is not emptied here.
            mITaTrackerProcessorPassData = null;
            mConnection.unRegisterObserver();
            mContext.unbindService(mConnection);
            mConnection = null;
        }
    }

    @Override
    public String getMto() {
        return "";
    }

    @Override
    public String getActivityScreenName() {
        return "";
    }

    @Override
    public String getRnModuleInfo() {
        return "";
    }

    @Override
    public void resetRnModuleName() {
    }

    @Override
    void saveJumpEi(String eis) {
    }

    @Override
    String getJumpEi() {
        return "";
    }

    @Override
    boolean isRemoteServiceMode() {
        // Always reports true, matching this tracker's role of passing events to the bound service
        // rather than handling them in this process.
        return true;
    }

    @Override
    public String getMtoClassPath() {
        return "";
    }

    @Override
    void sendRnPageName(String sessionId, String modulePage, String moduleTime, String crashData,
            long startTime) {
    }

    @Override
    void sendRnModuleName(String sessionId, String moduleV, String moduleN) {
    }
}
