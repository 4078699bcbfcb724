/*
 * Runs page-tracking and event calls on a lazily created background HandlerThread and forwards
 * them to one shared TaBase. Activity-based entry points read resources, package name, a
 * pid-plus-hashCode page key and an elapsedRealtime timestamp on the caller's thread. They then
 * post a Runnable that builds a page-and-params string through buildContext and calls the matching
 * string-based overload. Those overloads call TaBase directly when already on the handler thread
 * and post otherwise. The singleton stops itself after a one-minute idle window, which getInstance
 * extends. Every method except the constructor first offers its arguments to PatchProxy.proxy and
 * returns early when that reports isSupported.
 */
package com.veltezo.app.ui.common.tautils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.tatracker.config.TaExtraInfoContext;
import com.veltezo.tatracker.eventtype.TaEventType;
import com.veltezo.tatracker.eventtype.TaNewEventType;
import com.veltezo.tatracker.utils.BaseTaMappingUtils;
import com.veltezo.tatracker.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 在独立线程上处理页面映射并转发埋点调用到 TaBase
 */
public final class MappingAndPatchHandler extends Handler {

    /**
     * Static redirect object handed to every PatchProxy.proxy call in this class; it is only read
     * here, and each method runs its own body unless the proxy result reports isSupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /** ta Base */
    static TaBase mTaBase;
    /** handler 线程 ID  */
    private static long mHandlerThreadId;
    /** 单例 */
    private static volatile MappingAndPatchHandler mHandlerAndPatchMessage;
    /** 1分钟之内若无任何工作 关闭线程 */
    // 1 分钟
    private final long CLOSE_TIME = 1 * 60 * 1000;
    /** 是否可以关闭/解绑 */
    private static volatile boolean mIsCanCloseOrUnBind;

    /**
     * Marks the instance as idle and arms the first CloseOrUnBind check 60,000 ms (1 * 60 * 1000)
     * later; the taBase argument is not stored here, because getInstance assigns mTaBase itself.
     */
    private MappingAndPatchHandler(final Looper pLooper, final TaBase taBase) {
        super(pLooper);
        mIsCanCloseOrUnBind = true;
        postDelayed(new CloseOrUnBind(), CLOSE_TIME);
        Utils.log("MappingAndPatchHandler 1分钟内若无工作则关闭.倒计时开始....");
    }

    /**
     * Get instance of mapping message queue handler. <br>
     * If it not exists, create one.
     */
    public static MappingAndPatchHandler getInstance(final TaBase taBase) {
        // When the proxy reports isSupported, its result object is returned as the instance and
        // none of the creation or keep-alive logic below runs.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{taBase}, null, changeQuickRedirect, true, 1599,
                new Class[]{TaBase.class}, MappingAndPatchHandler.class);
        if (result.isSupported) {
            return (MappingAndPatchHandler) result.result;
        }
        // Double-checked creation: the volatile field lets the unlocked read skip the lock once an
        // instance exists, and the second check inside the lock stops two threads from each
        // starting a HandlerThread.
        if (mHandlerAndPatchMessage == null) {
            synchronized (MappingAndPatchHandler.class) {
                if (mHandlerAndPatchMessage == null) {
                    HandlerThread lThread = new HandlerThread("mappingAndPatch");
                    lThread.start();
                    mHandlerAndPatchMessage = new MappingAndPatchHandler(lThread.getLooper(), taBase);
                    // Recorded so the string-based overloads can tell whether they are already
                    // running on this handler's thread; it is overwritten each time a new thread
                    // is created after an idle shutdown.
                    mHandlerThreadId = mHandlerAndPatchMessage.getLooper().getThread().getId();
                    Utils.log("MappingAndPatchHandler 开始运作 , 运行线程为: " + mHandlerThreadId);
                }
            }

        }

        // Only the first non-null TaBase passed in is kept; later calls with a different TaBase
        // still get the handler but do not replace the shared mTaBase.
        if (mTaBase == null) {
            mTaBase = taBase;
        }
        // Taken under the same class lock as CloseOrUnBind, so the instance cannot be torn down
        // between this null check and the return. If a shutdown nulled it after the creation
        // block, the method recurses to build a fresh thread. Clearing the flag tells the next
        // idle check to re-arm instead of quitting: a call at 30 s makes the 60 s check reschedule
        // to 120 s, and the handler quits there only if no call came in between.
        synchronized (MappingAndPatchHandler.class) {
            if (mHandlerAndPatchMessage == null) {
                return getInstance(taBase);
            }
            // 有调用则本轮倒计时内不关闭或者解绑
            mIsCanCloseOrUnBind = false;
            return mHandlerAndPatchMessage;
        }
    }

    /**
     * Quits this handler's Looper, so its thread ends and messages still queued are dropped
     * without running.
     */
    private void endLooper() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1600, new Class[0], void.class).isSupported) {
            return;
        }
        this.getLooper().quit();
    }

    /**
     * Rejects a null TaBase, activity name or mapping before anything is posted. Resources,
     * package name, the pid-hashCode page key (for example "1234-5678") and the timestamp are
     * captured on the calling thread, so queue delay does not shift happenTime. On the handler
     * thread, buildContext runs with the H5 update enabled, so jump info is written into the
     * intent. When the mapping returns a null head for the page, the call is reported as a screen
     * replacement with changeFu = (savedInstanceState == null). Otherwise it is reported as a
     * create with isKilled = (savedInstanceState != null).
     */
    public final void onScreenCreate(final Activity activity, final String activityName,
                                     final String fragmentName, final TaMappingInterface mapping,
                                     final Bundle savedInstanceState, final Intent intent) {
        if (PatchProxy.proxy(new Object[]{activity, activityName, fragmentName, mapping, savedInstanceState, intent}, this, changeQuickRedirect, false, 1601,
                new Class[]{Activity.class, String.class, String.class, TaMappingInterface.class, Bundle.class, Intent.class}, void.class).isSupported) {
            return;
        }
        if (mTaBase == null || activityName == null || mapping == null) {
            return;
        }
        mTaBase.resetRnModuleName();
        final Resources resources = activity.getResources();
        final String packageName = activity.getPackageName();
        final String pageHashCode = android.os.Process.myPid() + "-" + activity.hashCode();
        final long happenTime = SystemClock.elapsedRealtime();
        post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1617, new Class[0], void.class).isSupported) {
                    return;
                }
                String pageAndParams = buildContext(resources, activityName, fragmentName, mapping, intent, packageName, true);
                String pageName = null;
                if (Utils.isNullOrEmpty(fragmentName)) {
                    pageName = activityName;
                } else {
                    pageName = fragmentName;
                }
                String head = mapping.getHead(resources, pageName);
                if (head == null) {
                    replaceCurrentScreen(pageHashCode, activityName, fragmentName, pageAndParams,
                            (savedInstanceState == null), happenTime);
                } else {
                    onScreenCreate(pageHashCode, activityName, fragmentName, pageAndParams,
                            (savedInstanceState != null), happenTime);
                }
            }
        });
    }

    /**
     * Forwards to TaBase.onFragmentCreate with isKilled turned into 1 or 0. Runs inline when the
     * current thread id equals mHandlerThreadId, which is the case when called from the Activity
     * overload's posted Runnable; from any other thread the call is posted so TaBase is always
     * reached on the handler thread.
     */
    public final void onScreenCreate(final String pageHashCode, final String pageClass,
                                     final String fragmentClass, final String pageAndParams,
                                     final boolean isKilled, final long happenTime) {
        if (PatchProxy.proxy(new Object[]{pageHashCode, pageClass, fragmentClass, pageAndParams, new Byte(isKilled ? (byte) 1 : (byte) 0), new Long(happenTime)}, this, changeQuickRedirect, false, 1602,
                new Class[]{String.class, String.class, String.class, String.class, boolean.class, long.class}, void.class).isSupported) {
            return;
        }
        long threadId = Thread.currentThread().getId();
        if (mHandlerThreadId != threadId) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1621, new Class[0], void.class).isSupported) {
                        return;
                    }
                    mTaBase.onFragmentCreate(pageHashCode, pageClass, fragmentClass, pageAndParams, (isKilled ? 1 : 0), happenTime);
                }
            });
        } else {
            mTaBase.onFragmentCreate(pageHashCode, pageClass, fragmentClass, pageAndParams, (isKilled ? 1 : 0), happenTime);
        }
    }

    /**
     * Page and fragment names come from the runtime classes. A null fragment gives a null
     * fragmentName, which makes buildContext fall back to the activity name. buildContext here
     * runs without the H5 update, so resuming a screen does not write jump info into the intent.
     */
    public final void onScreenOnResume(final Activity activity, final Fragment fragment,
                                       final TaMappingInterface mapping, final Intent intent) {
        if (PatchProxy.proxy(new Object[]{activity, fragment, mapping, intent}, this, changeQuickRedirect, false, 1603,
                new Class[]{Activity.class, Fragment.class, TaMappingInterface.class, Intent.class}, void.class).isSupported) {
            return;
        }
        if (mTaBase == null || activity == null || mapping == null) {
            return;
        }
        mTaBase.resetRnModuleName();
        final String activityName = activity.getClass().getName();
        final String fragmentName = (fragment == null ? null : fragment.getClass().getName());
        final Resources resources = activity.getResources();
        final String packageName = activity.getPackageName();
        final String pageHashCode = android.os.Process.myPid() + "-" + activity.hashCode();
        final long happenTime = SystemClock.elapsedRealtime();
        post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1622, new Class[0], void.class).isSupported) {
                    return;
                }
                String pageAndParams = buildContext(resources, activityName, fragmentName, mapping, intent, packageName);
                onScreenOnResume(pageHashCode, activityName, fragmentName, pageAndParams, happenTime);
            }
        });
    }

    /**
     * resetRnModuleName runs on whichever thread calls this, before the thread check decides
     * whether onScreenOnResume is delivered inline or posted.
     */
    public final void onScreenOnResume(final String pageHashCode, final String pageClass,
                                       final String fragmentClass, final String pageAndParams,
                                       final long happenTime) {
        if (PatchProxy.proxy(new Object[]{pageHashCode, pageClass, fragmentClass, pageAndParams, new Long(happenTime)}, this, changeQuickRedirect, false, 1604,
                new Class[]{String.class, String.class, String.class, String.class, long.class}, void.class).isSupported) {
            return;
        }
        long threadId = Thread.currentThread().getId();
        mTaBase.resetRnModuleName();
        if (mHandlerThreadId != threadId) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1623, new Class[0], void.class).isSupported) {
                        return;
                    }
                    mTaBase.onScreenOnResume(pageHashCode, pageClass, fragmentClass, pageAndParams,
                            happenTime);
                }
            });
        } else {
            mTaBase.onScreenOnResume(pageHashCode, pageClass, fragmentClass, pageAndParams,
                    happenTime);
        }
    }

    /**
     * Same capture-then-post pattern as onScreenCreate. It also rejects a null activity, and
     * changeFu is passed through unchanged rather than derived from saved state.
     */
    public final void replaceCurrentScreen(final Activity activity, final String activityName,
                                           final String fragmentName, final TaMappingInterface mapping,
                                           final boolean changeFu, final Intent intent) {
        if (PatchProxy.proxy(new Object[]{activity, activityName, fragmentName, mapping, new Byte(changeFu ? (byte) 1 : (byte) 0), intent}, this, changeQuickRedirect, false, 1605,
                new Class[]{Activity.class, String.class, String.class, TaMappingInterface.class, boolean.class, Intent.class}, void.class).isSupported) {
            return;
        }
        if (mTaBase == null || activityName == null || mapping == null || activity == null) {
            return;
        }
        mTaBase.resetRnModuleName();
        final String fragment = (fragmentName == null ? null : fragmentName);
        final Resources resources = activity.getResources();
        final String packageName = activity.getPackageName();
        final String pageHashCode = android.os.Process.myPid() + "-" + activity.hashCode();
        final long happenTime = SystemClock.elapsedRealtime();
        this.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1624, new Class[0], void.class).isSupported) {
                    return;
                }
                String pageAndParams = buildContext(resources, activityName, fragment, mapping, intent, packageName);
                replaceCurrentScreen(pageHashCode, activityName, fragment, pageAndParams, changeFu, happenTime);
            }
        });

    }

    /**
     * Delivers replaceCurrentScreen to TaBase on the handler thread, inline when already there and
     * posted otherwise.
     */
    public final void replaceCurrentScreen(final String pageHashCode, final String pageClass,
                                           final String fragmentClass, final String pageAndParams,
                                           final boolean changeFu, final long happenTime) {
        if (PatchProxy.proxy(new Object[]{pageHashCode, pageClass, fragmentClass, pageAndParams, new Byte(changeFu ? (byte) 1 : (byte) 0), new Long(happenTime)}, this, changeQuickRedirect, false, 1606,
                new Class[]{String.class, String.class, String.class, String.class, boolean.class, long.class}, void.class).isSupported) {
            return;
        }
        long threadId = Thread.currentThread().getId();
        if (mHandlerThreadId != threadId) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1625, new Class[0], void.class).isSupported) {
                        return;
                    }
                    mTaBase.replaceCurrentScreen(pageHashCode, pageClass, fragmentClass, pageAndParams, changeFu,
                            happenTime);
                }
            });
        } else {
            mTaBase.replaceCurrentScreen(pageHashCode, pageClass, fragmentClass, pageAndParams, changeFu,
                    happenTime);
        }
    }

    /**
     * The RN page name is put into the intent on the caller's thread before posting. buildContext
     * later reads that same intent on the handler thread, and the H5 update may also write its
     * jump info into it under the page's event key. The TaBase null check happens inside the
     * Runnable, after the intent has already been changed.
     */
    void sendRnPageName(@NonNull final Activity activity, final String fragmentName,
                        @NonNull final Intent intent, final TaMappingInterface mapping,
                        final String rnPageName) {
        if (PatchProxy.proxy(new Object[]{activity, fragmentName, intent, mapping, rnPageName}, this, changeQuickRedirect, false, 1607,
                new Class[]{Activity.class, String.class, Intent.class, TaMappingInterface.class, String.class}, void.class).isSupported) {
            return;
        }
        intent.putExtra("ta_tracker_rn_page_name", rnPageName);
        final String activityName = activity.getClass().getName();
        final Resources resources = activity.getResources();
        final String packageName = activity.getPackageName();
        final String pageHashCode = android.os.Process.myPid() + "-" + activity.hashCode();
        final long happenTime = SystemClock.elapsedRealtime();
        post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1626, new Class[0], void.class).isSupported) {
                    return;
                }
                if (mTaBase == null) {
                    return;
                }
                String pageAndParams = buildContext(resources, activityName, fragmentName, mapping, intent, packageName, true);
                mTaBase.sendRnPageName(pageHashCode, activityName, fragmentName, pageAndParams, happenTime);
            }
        });

    }

    /**
     * Unlike the other entry points, this one is not posted: TaBase.sendRnModuleName runs
     * synchronously on the caller's thread with the activity's class name.
     */
    void sendRnModuleName(@NonNull final Activity activity, final String fragmentName,
                          final String moduleName) {
        if (PatchProxy.proxy(new Object[]{activity, fragmentName, moduleName}, this, changeQuickRedirect, false, 1608,
                new Class[]{Activity.class, String.class, String.class}, void.class).isSupported) {
            return;
        }
        if (mTaBase == null) {
            return;
        }
        mTaBase.sendRnModuleName(activity.getClass().getName(), fragmentName, moduleName);
    }

    /**
     * Both page-info strings are handed to TaBase unchanged on the handler thread.
     */
    public final void sendTaPageInfo(final String fromPageInfo, final String toPageInfo) {
        if (PatchProxy.proxy(new Object[]{fromPageInfo, toPageInfo}, this, changeQuickRedirect, false, 1609,
                new Class[]{String.class, String.class}, void.class).isSupported) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1627, new Class[0], void.class).isSupported) {
                    return;
                }
                mTaBase.sendTaPageInfo(fromPageInfo, toPageInfo);
            }
        });
    }

    /**
     * Produces the page string reported to TaBase. The key page is the fragment when its name is
     * non-empty, otherwise the activity. An empty head means the mapped screen name identifies the
     * page, so it becomes the lookup key eventKey; otherwise the class name does. With the H5
     * update on, the current jump ei is stored under eventKey first, so the read from the intent
     * below returns that value whenever it was stored. The mapped screen name may be replaced by
     * TaExtraInfoContext's converted URL. The previous page is appended as a ta_pst parameter, and
     * with no intent or no previous page the assembled string is returned as is.
     */
    final String buildContext(Resources resources, String activityName, String fragmentName,
                              TaMappingInterface mapping, Intent intent, String packageName, boolean isNeedUpdateEventForH5) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{resources, activityName, fragmentName, mapping, intent, packageName, new Byte(isNeedUpdateEventForH5 ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1610,
                new Class[]{Resources.class, String.class, String.class, TaMappingInterface.class, Intent.class, String.class, boolean.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String head;
        String screenName;

        String eventKey = null;
        String pageName = null;
        if (Utils.isNullOrEmpty(fragmentName)) {
            pageName = activityName;
        } else {
            pageName = fragmentName;
        }
        head = mapping.getHead(resources, pageName);
        screenName = mapping.getScreenName(resources, pageName, intent, packageName);
        boolean useActivityName = Utils.isNullOrEmpty(head);
        if (useActivityName) {
            eventKey = screenName;
        } else if (Utils.isNullOrEmpty(fragmentName)) {
            eventKey = activityName;
        } else {
            eventKey = fragmentName;
        }
        if (isNeedUpdateEventForH5) {
            saveEventInfoToIntent(eventKey, intent);
        }
        if (useActivityName) {
            // With an empty head, assembleSlash gets "" for head, and a non-empty converted URL
            // replaces the screen name.
            head = "";
            String pageAndParams = TaExtraInfoContext.get().getConvertUrl(screenName);
            if (!Utils.isNullOrEmpty(pageAndParams)) {
                screenName = pageAndParams;
            }

        }
        String pageAndParams = BaseTaMappingUtils.assembleSlash(head, screenName);
        if (intent == null) {
            return pageAndParams;
        }
        // When no value is stored under an https key, the same key with its first "https" changed
        // to "http" is tried, so a page stored under the http form of the URL is still found.
        String previousPage = intent.getStringExtra(eventKey);
        if (Utils.isNullOrEmpty(previousPage)) {
            if (!Utils.isNullOrEmpty(eventKey) && eventKey.startsWith("https")) {
                previousPage = intent.getStringExtra(eventKey.replaceFirst("https", "http"));
            }
        }
        if (Utils.isNullOrEmpty(previousPage)) {
            return pageAndParams;
        }
        String pstInfo = null;
        // For URL-style pages the previous page is URL-encoded and joined with "&" if the string
        // already has a "?", otherwise with "?". It goes in front of the first "#" so it stays out
        // of the fragment. Example: "a/b?x=1#top" with previous page "p q" becomes
        // "a/b?x=1&ta_pst=p+q#top".
        if (useActivityName) {
            int hostIndex = pageAndParams.indexOf("#");
            boolean isHasQuery = pageAndParams.contains("?");
            String query = isHasQuery ? "&" : "?";
            try {
                pstInfo = query + "ta_pst=" + URLEncoder.encode(previousPage, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch would only
                // leave the page string unchanged.
                pstInfo = "";
            }
            if (hostIndex < 0) {
                pageAndParams += pstInfo;
            } else {
                StringBuilder finalName = new StringBuilder(pageAndParams);
                finalName.insert(hostIndex, pstInfo);
                pageAndParams = finalName.toString();
            }
        } else {
            // Pages with a head get the previous page appended as "?ta_pst=" plus the raw value,
            // without encoding and without checking for an existing query.
            pageAndParams += "?ta_pst=" + previousPage;
        }
        return pageAndParams;
    }

    /**
     * Convenience overload that never writes jump info into the intent; used by the resume and
     * replace paths.
     */
    final String buildContext(Resources resources, String activityName, String fragmentName,
                              TaMappingInterface mapping, Intent intent, String packageName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{resources, activityName, fragmentName, mapping, intent, packageName}, this, changeQuickRedirect, false, 1611,
                new Class[]{Resources.class, String.class, String.class, TaMappingInterface.class, Intent.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return buildContext(resources, activityName, fragmentName, mapping, intent, packageName, false);
    }

    /**
     * 发送Ta事件 即老的事件类型
     */
    public final void sendTaEvent(final Context context, final TaEventType event,
                                  final String parameters) {
        // Returns without posting when TaBase, context or event is null. The timestamp is taken
        // before posting so it records when the event was raised, not when the queue ran it. Only
        // the application context is kept in the Runnable.
        if (PatchProxy.proxy(new Object[]{context, event, parameters}, this, changeQuickRedirect, false, 1612,
                new Class[]{Context.class, TaEventType.class, String.class}, void.class).isSupported) {
            return;
        }
        if (mTaBase == null || context == null || event == null) {
            return;
        }
        final long happenTime = SystemClock.elapsedRealtime();
        final Context finalContext = context.getApplicationContext();
        this.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1628, new Class[0], void.class).isSupported) {
                    return;
                }
                mTaBase.sendTaEvent(finalContext, event, parameters, happenTime);
            }
        });
    }


    /**
     * 新版埋点方法
     */
    public final void sendNewTaEvent(final Context context, final boolean isJump,
                                     final TaNewEventType eventType, final String... values) {
        // Same early exits and timestamp capture as sendTaEvent. The varargs values array and
        // isJump are passed to TaBase unchanged.
        if (PatchProxy.proxy(new Object[]{context, new Byte(isJump ? (byte) 1 : (byte) 0), eventType, values}, this, changeQuickRedirect, false, 1613,
                new Class[]{Context.class, boolean.class, TaNewEventType.class, String[].class}, void.class).isSupported) {
            return;
        }
        if (mTaBase == null || context == null || eventType == null) {
            return;
        }
        final long happenTime = SystemClock.elapsedRealtime();
        final Context finalContext = context.getApplicationContext();
        this.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1618, new Class[0], void.class).isSupported) {
                    return;
                }
                mTaBase.sendNewTaEvent(finalContext, isJump, eventType, happenTime, values);
            }
        });
    }

    /**
     * 用于跨界面传输TaEventInfo信息
     */
    public void sendTaEventInfo(final Context context, final String fromPageUrl,
                                final String extraInfo, final String fromPageScreenName) {
        // Only a null context is rejected here. The context given by the caller, not its
        // application context, is held by the posted Runnable until TaBase.sendTaEventInfo runs.
        if (PatchProxy.proxy(new Object[]{context, fromPageUrl, extraInfo, fromPageScreenName}, this, changeQuickRedirect, false, 1614,
                new Class[]{Context.class, String.class, String.class, String.class}, void.class).isSupported) {
            return;
        }
        if (context == null) {
            return;
        }
        this.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1619, new Class[0], void.class).isSupported) {
                    return;
                }
                mTaBase.sendTaEventInfo(context, fromPageUrl, extraInfo, fromPageScreenName);
            }
        });
    }

    /**
     * 保存info信息到intent
     */
    private void saveEventInfoToIntent(String eventKey, Intent intent) {
        // Called from buildContext on the handler thread. The intent is written only when TaBase
        // has a non-empty jump ei, the intent is non-null and eventKey is non-empty; otherwise
        // nothing is stored.
        if (PatchProxy.proxy(new Object[]{eventKey, intent}, this, changeQuickRedirect, false, 1615,
                new Class[]{String.class, Intent.class}, void.class).isSupported) {
            return;
        }
        String ei = mTaBase.getJumpEi();
        if (!Utils.isNullOrEmpty(ei) && intent != null && !Utils.isNullOrEmpty(eventKey)) {
            intent.putExtra(eventKey, ei);
        }
    }

    /**
     * 保存H5位置信息
     */
    public void saveH5Position(final String position) {
        // Empty or null positions are ignored. The save goes through the same handler queue as the
        // screen calls, so a position saved before a screen-create call is posted is visible to
        // that call's buildContext through getJumpEi.
        if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 1616,
                new Class[]{String.class}, void.class).isSupported) {
            return;
        }
        if (Utils.isNullOrEmpty(position)) {
            return;
        }
        this.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1620, new Class[0], void.class).isSupported) {
                    return;
                }
                mTaBase.saveJumpEi(position);
            }
        });
    }

    /**
     * Idle-shutdown check that runs on the handler thread, first from the constructor's delayed
     * post and then from its own re-posts. It holds the class lock so it cannot interleave with
     * getInstance's final check. If no getInstance call cleared the flag since the last run, it
     * quits the looper and nulls the singleton so the next getInstance starts a new thread.
     * Otherwise it sets the flag again and re-arms itself for another 60,000 ms.
     */
    class CloseOrUnBind implements Runnable {
        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1629, new Class[0], void.class).isSupported) {
                return;
            }
            synchronized (MappingAndPatchHandler.class) {
            if (mIsCanCloseOrUnBind) {
                endLooper(); // 关闭handler
                mHandlerAndPatchMessage = null;//保证closeHandler后在第一次会生成
                Utils.log("MappingAndPatchHandler 1分钟内无任何工作.停止handler");

                // The TaBase service connection is unbound only when TaBase reports remote service
                // mode; in other modes shutdown only stops the thread.
                if (mTaBase != null && mTaBase.isRemoteServiceMode()) {
                    mTaBase.unBindServiceConnection();
                    Utils.log("MappingAndPatchHandler 1分钟内无任何工作.解绑进程间通信");
                }
            } else {
                Utils.log("MappingAndPatchHandler 1分钟内任在工作.不可关闭!");
                mIsCanCloseOrUnBind = true;
                postDelayed(this, CLOSE_TIME);// CloseOrUnBind 继续执行1分钟倒计时
                Utils.log("MappingAndPatchHandler 1分钟内若无工作则关闭.重新倒计时开始....");
            }
            }
        }
    }

}
