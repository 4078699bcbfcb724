/*
 * Static entry point of the tracking SDK. init must run first: it keeps the application context,
 * compares the current process name with mainProcessorName and registers the activity lifecycle
 * callback. getInstance then builds the singleton, whose constructor picks MainTracker for the
 * main process or OtherTracker otherwise and stores it in the shared static mIBase. Screen, event,
 * RN and H5 calls are forwarded to MappingAndPatchHandler.getInstance(mIBase), while the string
 * getters read mIBase directly and return an empty string until it exists. The two send methods
 * post TAManager batch work through the same handler.
 */
package com.veltezo.app.ui.common.tautils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.tatracker.config.ActivityLifecycleCallback;
import com.veltezo.tatracker.config.ITaExtraInfoContext;
import com.veltezo.tatracker.config.TAConfig;
import com.veltezo.tatracker.config.TaExtraInfoContext;
import com.veltezo.tatracker.eventtype.TaEventType;
import com.veltezo.tatracker.eventtype.TaNewEventType;
import com.veltezo.tatracker.network.SendFactory;
import com.veltezo.tatracker.network.SendTaInfoHandler;
import com.veltezo.tatracker.utils.Utils;

/**
 * 客户端TrackerSDK
 */
public final class TATracker {

    /**
     * Each method first calls PatchProxy.proxy with this field; instance methods pass this as the
     * target and static ones pass null with the static flag set. When the result isSupported, the
     * method returns the patched result instead of running its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Shared by every static and instance method, yet assigned only by the constructor, so it
     * stays null until getInstance has built the instance once.
     */
    private static TaBase mIBase = null;
    /**
     * Application context kept for the process lifetime; being non-null also serves as the
     * initialized marker checked by init and the constructor.
     */
    private static Context mContext;
    /**
     * Volatile so the double-checked locking in getInstance sees a fully constructed tracker.
     */
    private static volatile TATracker mTaTracker;
    /**
     * Written by init and read once by the constructor, so init must come before the first
     * getInstance for the tracker choice to reflect the real process.
     */
    private static boolean mIsMainProcessor = true;//当前进程是否是主进程
    public static final String RN_NAME_INTENT = "ta_tracker_rn_page_name";//RN

    private TATracker() {
        // Enforces the call order: getInstance before init throws here, and mTaTracker stays null,
        // so a later call after init can still succeed.
        if (mContext == null) {
            throw  new NullPointerException("you must init()");
        }
        // Chosen once; mTaTracker is only assigned while null, so the process keeps this tracker
        // type for its lifetime.
        mIBase = mIsMainProcessor ? new MainTracker(mContext): new OtherTracker(mContext);
    }

    /**
     * 初始化操作
     * @param application 必填
     * @param mainProcessorName 主进程名 必填
     */
    public static void init(Application application ,String mainProcessorName){
        if (PatchProxy.proxy(new Object[]{application, mainProcessorName}, null, changeQuickRedirect, true, 1661,
                new Class[]{Application.class, String.class}, void.class).isSupported) {
            return;
        }
        // Only the first init counts; later calls return at once, even with a different
        // application or process name.
        if(mContext != null)
            return;
        // Because this check follows the early return, a null application is only rejected before
        // the first successful init.
        if(application == null) {
            throw new NullPointerException("application can not be null,init fail");
        }
        mContext = application.getApplicationContext();
        // Example: if the process for this PID is named app:remote and mainProcessorName is app,
        // the flag is false and the constructor later picks OtherTracker.
        mIsMainProcessor =  Utils.getAppProcessNameByPID(mContext,android.os.Process.myPid()).equals(mainProcessorName);
        Utils.log(mainProcessorName + " 是否运行在主进程 " + mIsMainProcessor);
        // Runs once per process because of the early return above.
        application.registerActivityLifecycleCallbacks(ActivityLifecycleCallback.getInstance());
    }

    public static TATracker getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1662, new Class[0],
                TATracker.class);
        if (result.isSupported) {
            return (TATracker) result.result;
        }
        // The constructor runs under the class lock, so concurrent first calls create one tracker
        // and one mIBase.
        if (mTaTracker == null) {
            synchronized (TATracker.class) {
                if (mTaTracker == null) {
                    mTaTracker = new TATracker();
                }
            }
        }
        return mTaTracker;
    }


    /**
     * 自定义发送请求
     *
     * @param sendFactory
     */
    public static void setRequestProxy(SendFactory sendFactory) {
        if (PatchProxy.proxy(new Object[]{sendFactory}, null, changeQuickRedirect, true, 1663,
                new Class[]{SendFactory.class}, void.class).isSupported) {
            return;
        }
        // Sets the factory on the process-wide SendTaInfoHandler singleton rather than on this
        // class; it needs neither init nor getInstance.
        SendTaInfoHandler.getInstance().setSendFactory(sendFactory);
    }

    /**
     * 额外的通信信息
     * @param context
     */
    public static void initExtraInfo(ITaExtraInfoContext context){
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1664,
                new Class[]{ITaExtraInfoContext.class}, void.class).isSupported) {
            return;
        }
        // Static and independent of init; the context object is handed straight to
        // TaExtraInfoContext.
        TaExtraInfoContext.init(context);
    }

    //====================================================================================//
    //TA 业务通用逻辑
    //====================================================================================//
    
    /**
     *
     * 默认 activity  mto 属性使用的是getClass().getName()
     *
     * @param screenActivity 当前页面信息的activity
     * @param taMappingInterface TA映射关系接口 必须填写
     * @param savedInstanceState 用于判断是否是异常情况
     */
    public final void onScreenCreate(Activity screenActivity, TaMappingInterface taMappingInterface, Bundle savedInstanceState,Intent va) {
        if (PatchProxy.proxy(new Object[]{screenActivity, taMappingInterface, savedInstanceState, va}, this,
                changeQuickRedirect, false, 1665,
                new Class[]{Activity.class, TaMappingInterface.class, Bundle.class, Intent.class}, void.class).isSupported) {
            return;
        }
        // Forwards with a null fragment, which the next overload turns into an empty fragment
        // name.
        onScreenCreate(screenActivity,null,taMappingInterface,savedInstanceState,va);
    }

    /**
     * 页面层级EI(eMi)统计，用于创建eMi统计中的PageID层级
     * <br>如果Fragment的域名和Activity相同，则直接传null，如果不同，则自己传入其包含的Fragment的实例
     *
     * @param screenActivity     Fragment的外壳activity，用于创建eMi统计中的PageID
     * @param screenFragment     不传时应置为null
     * @param taMappingInterface TA映射接口
     * @param savedInstanceState 关闭时保存数据，用于过滤重复调用
     * @param va                 传递上一个页面的信息
     */
    public final void onScreenCreate(Activity screenActivity, Fragment screenFragment, TaMappingInterface taMappingInterface
            , Bundle savedInstanceState, Intent va) {
        if (PatchProxy.proxy(new Object[]{screenActivity, screenFragment, taMappingInterface, savedInstanceState, va},
                this, changeQuickRedirect, false, 1666,
                new Class[]{Activity.class, Fragment.class, TaMappingInterface.class, Bundle.class, Intent.class},
                void.class).isSupported) {
            return;
        }
        // A missing Activity or mapping makes the whole call a silent no-op; nothing is recorded.
        if (screenActivity == null || taMappingInterface == null) {
            return;
        }
        // Names come from runtime classes: an Activity subclass ShopActivity in package p gives
        // p.ShopActivity, and no fragment gives an empty string.
        String className = screenActivity.getClass().getName();
        String fragmentName = screenFragment == null ? "" : screenFragment.getClass().getName();
        onScreenCreate(screenActivity, taMappingInterface, className, fragmentName, savedInstanceState, va);
    }

    public void onScreenCreate(Activity screenActivity, TaMappingInterface taMappingInterface,String activityName,String fragmentName, Bundle savedInstanceState, Intent va) {
        if (PatchProxy.proxy(new Object[]{screenActivity, taMappingInterface, activityName, fragmentName,
                savedInstanceState, va}, this, changeQuickRedirect, false, 1667,
                new Class[]{Activity.class, TaMappingInterface.class, String.class, String.class, Bundle.class,
                Intent.class}, void.class).isSupported) {
            return;
        }
        // All Activity-based onScreenCreate overloads end here. The handler is looked up with the
        // current mIBase on every call, so the same call is handled through MainTracker or
        // OtherTracker depending on the process.
        MappingAndPatchHandler.getInstance(mIBase).onScreenCreate(screenActivity,activityName,fragmentName,taMappingInterface, savedInstanceState,va);
    }



    //====================================================================================//
    //业务方逻辑
    //====================================================================================//

    /**
     * 页面层级EI(eMi)统计，用于创建eMi统计中的PageID层级
     * <br>如果Fragment的域名和Activity相同，则直接传"mto",如果不同，则自己传入其包含的Fragment的实例
     * @param activityName       当前Activity名称
     * @param fragmentPath          当前Fragment名称
     * @param mTaPageUrl         Fragment的URL
     * @param mHost              Fragment的域名
     * @param equalActivityScreen 是否相同，true 表示相同 false 表示不同
     * @param activityStateCode  用于通过TaMappingInterface获取映射关系
     */
    public final void onScreenCreate(String activityName,String fragmentPath, String mTaPageUrl, String mHost, boolean equalActivityScreen,long activityStateCode) {
        // Primitive arguments are boxed for PatchProxy, the boolean as a Byte of 1 or 0, while the
        // Class array still names boolean.class and long.class.
        if (PatchProxy.proxy(new Object[]{activityName, fragmentPath, mTaPageUrl, mHost,
                new Byte(equalActivityScreen ? (byte) 1 : (byte) 0), new Long(activityStateCode)}, this,
                changeQuickRedirect, false, 1668,
                new Class[]{String.class, String.class, String.class, String.class, boolean.class, long.class},
                void.class).isSupported) {
            return;
        }

        // Takes the page description as plain values for callers without an Activity, and passes
        // them on with no null check of its own.
        MappingAndPatchHandler.getInstance(mIBase).onScreenCreate(activityName,fragmentPath,mTaPageUrl, mHost, equalActivityScreen, activityStateCode);
    }



    /**
     * 入口函数
     *
     * @param screenActivity     页面activity
     * @param taMappingInterface 映射关系接口
     */
    public final void onScreenOnResume(Activity screenActivity, TaMappingInterface taMappingInterface,Intent intent) {
        if (PatchProxy.proxy(new Object[]{screenActivity, taMappingInterface, intent}, this, changeQuickRedirect, false,
                1669, new Class[]{Activity.class, TaMappingInterface.class, Intent.class}, void.class).isSupported) {
            return;
        }
        // Same as the fragment overload with screenFragment null.
        onScreenOnResume(screenActivity,null,taMappingInterface,intent);
    }

    /**
     * 页面显示调用，用于创建eMi统计中的PageID层级
     *
     * @param screenActivity     pageID的Activity层取值
     * @param screenFragment     pageID的Fragment层
     * @param taMappingInterface Mapping的接口
     */
    public final void onScreenOnResume(Activity screenActivity, Fragment screenFragment, TaMappingInterface taMappingInterface,Intent intent) {
        if (PatchProxy.proxy(new Object[]{screenActivity, screenFragment, taMappingInterface, intent}, this,
                changeQuickRedirect, false, 1670,
                new Class[]{Activity.class, Fragment.class, TaMappingInterface.class, Intent.class}, void.class).isSupported) {
            return;
        }
        // Unlike onScreenCreate, there is no null check here, so null arguments reach the handler
        // as they are.
        MappingAndPatchHandler.getInstance(mIBase).onScreenOnResume(screenActivity, screenFragment,taMappingInterface, intent);
    }

    /**
     * 页面显示调用，用于创建eMi统计中的PageID层级
     * <br>如果Fragment的域名和Activity相同，则直接传"mto",如果不同，则自己传入其包含的Fragment的实例
     * @param activityName 当前Activity名称
     * @param fragmentName 当前Fragment名称
     * @param mTaPageUrl Fragment的URL
     * @param mHost Fragment的域名
     * @param activityStateCode 用于通过TaMappingInterface获取映射关系
     */
    public final void onScreenOnResume(String activityName,String fragmentName, String mTaPageUrl, String mHost, long activityStateCode) {
        if (PatchProxy.proxy(new Object[]{activityName, fragmentName, mTaPageUrl, mHost, new Long(activityStateCode)},
                this, changeQuickRedirect, false, 1671,
                new Class[]{String.class, String.class, String.class, String.class, long.class}, void.class).isSupported) {
            return;
        }

        // String-based counterpart of the Activity overloads, again with no null check.
        MappingAndPatchHandler.getInstance(mIBase).onScreenOnResume(activityName,fragmentName,mTaPageUrl,mHost,activityStateCode);
    }


    /**
     * 替换当前的界面显示，该方法需要保证被调用的底层包含的是“ 宿主页面的ActivityStateCode ”
     * @param screenActivity     pageID的Activity层取值
     * @param screenFragment     pageID的Fragment层
     * @param taMappingInterface Mapping的接口
     */
    public final void replaceCurrentScreen(Activity screenActivity,String screenFragment,String screenUrl, TaMappingInterface taMappingInterface,Intent intent) {
        if (PatchProxy.proxy(new Object[]{screenActivity, screenFragment, screenUrl, taMappingInterface, intent}, this,
                changeQuickRedirect, false, 1672,
                new Class[]{Activity.class, String.class, String.class, TaMappingInterface.class, Intent.class},
                void.class).isSupported) {
            return;
        }
        // Treats the page as not RN; use the overload with isRn for RN screens.
        replaceCurrentScreen(screenActivity, screenFragment, screenUrl, taMappingInterface, false, intent);
    }

    /**
     * 替换当前的界面显示，该方法需要保证被调用的底层包含的是“ 宿主页面的ActivityStateCode ”
     * @param screenActivity     pageID的Activity层取值
     * @param screenFragment     pageID的Fragment层
     * @param taMappingInterface Mapping的接口
     * @param isRn   是否是rn
     */
    public final void replaceCurrentScreen(Activity screenActivity,String screenFragment,String screenUrl,  TaMappingInterface taMappingInterface, boolean isRn, Intent intent) {
        if (PatchProxy.proxy(new Object[]{screenActivity, screenFragment, screenUrl, taMappingInterface,
                new Byte(isRn ? (byte) 1 : (byte) 0), intent}, this, changeQuickRedirect, false, 1673,
                new Class[]{Activity.class, String.class, String.class, TaMappingInterface.class, boolean.class,
                Intent.class}, void.class).isSupported) {
            return;
        }
        MappingAndPatchHandler.getInstance(mIBase).replaceCurrentScreen(screenActivity,screenFragment,screenUrl, taMappingInterface, isRn, intent);
    }

    /**
     * 替换当前的界面显示，该方法需要保证被调用的底层包含的是“ 宿主页面的ActivityStateCode ”
     * @param mTaActivityName pageID的Activity层取值
     * @param mTaPageFrag 当前Fragment名称
     * @param mTaPageUrl pageID的Fragment层
     * @param mHost pageID的mto
     * @param isRn   是否是rn
     * @param activityStateCode activityStateCode
     */
    public final void replaceCurrentScreen(String mHost, String mTaPageFrag, String mTaPageUrl, String mTaActivityName, boolean isRn, long activityStateCode) {
        if (PatchProxy.proxy(new Object[]{mHost, mTaPageFrag, mTaPageUrl, mTaActivityName,
                new Byte(isRn ? (byte) 1 : (byte) 0), new Long(activityStateCode)}, this, changeQuickRedirect, false,
                1674, new Class[]{String.class, String.class, String.class, String.class, boolean.class, long.class},
                void.class).isSupported) {
            return;
        }
        // mHost comes first in this overload, unlike the Activity-based ones, and is passed to the
        // handler in the same position.
        MappingAndPatchHandler.getInstance(mIBase).replaceCurrentScreen(mHost,mTaPageFrag, mTaPageUrl, mTaActivityName, isRn, activityStateCode);
    }


    /**
     * H5页面TA信息，跟随调用更新，常用于Fragment页面跟随宿主页面H5的变化
     *  @param snippetValue                   H5传递过来的目标字段
     * @param snippet                        snippet代表录屏的位置，用来描述页面不同区域，定位录屏时，统计用户行为的代码段
     */
    public final void sendTaPageInfo(String snippetValue, String snippet) {
        if (PatchProxy.proxy(new Object[]{snippetValue, snippet}, this, changeQuickRedirect, false, 1675,
                new Class[]{String.class, String.class}, void.class).isSupported) {
            return;
        }
        // Passes the H5-supplied value and snippet on with no checks.
        MappingAndPatchHandler.getInstance(mIBase).sendTaPageInfo(snippetValue,snippet);
    }

    /**
     * ta事件调用 创建eMi映射中的action
     *  @param context                        上下文对象
     * @param eventName                      埋点事件命名(自定义)
     * @param eventActionValue           eMi中的action的值(自定义)
     * @param snippet                        snippet代表录屏的位置，用来描述页面不同区域，定位录屏时，统计用户行为的代码段
     */
    public final void sendTaEventInfo(Context context, String eventName, String eventActionValue, String snippet) {
        if (PatchProxy.proxy(new Object[]{context, eventName, eventActionValue, snippet}, this, changeQuickRedirect,
                false, 1676, new Class[]{Context.class, String.class, String.class, String.class}, void.class).isSupported) {
            return;
        }
        // The context given here is passed on as is, not converted to the application context.
        MappingAndPatchHandler.getInstance(mIBase).sendTaEventInfo(context,eventName,eventActionValue,snippet);
    }

    /**
     * 发送TA事件
     * @param context
     * @param event
     * @param type
     */
    public static void sendTaEvent(Context context,TaEventType event,String type){
        if (PatchProxy.proxy(new Object[]{context, event, type}, null, changeQuickRedirect, true, 1677,
                new Class[]{Context.class, TaEventType.class, String.class}, void.class).isSupported) {
            return;
        }
        // Static, so it can run before getInstance; mIBase is then still null, and that null is
        // what the handler receives.
        MappingAndPatchHandler.getInstance(mIBase).sendTaEvent(context,event,type);
    }

    /**
     * 发送TA事件，不立即发送
     * @param context
     * @param event
     */
    public static void sendNewTaEvent(Context context,TaNewEventType event,String ... message){
        // The varargs arrive as one String[] and are forwarded as that array.
        if (PatchProxy.proxy(new Object[]{context, event, message}, null, changeQuickRedirect, true, 1678,
                new Class[]{Context.class, TaNewEventType.class, String[].class}, void.class).isSupported) {
            return;
        }
        // Queues the event without forcing an upload by passing immediately as false.
        MappingAndPatchHandler.getInstance(mIBase).sendNewTaEvent(context, false, event, message);
    }

    /**
     * 发送TA 立即调用数据
     * @param context
     * @param immediately 立即发送
     * @param event
     * @param message
     */
    public static void sendNewTaEvent(Context context,boolean immediately,TaNewEventType event,String ... message){
        if (PatchProxy.proxy(new Object[]{context, new Byte(immediately ? (byte) 1 : (byte) 0), event, message}, null,
                changeQuickRedirect, true, 1679,
                new Class[]{Context.class, boolean.class, TaNewEventType.class, String[].class}, void.class).isSupported) {
            return;
        }
        // Lets the caller choose; the overload above always passes false.
        MappingAndPatchHandler.getInstance(mIBase).sendNewTaEvent(context, immediately, event, message);
    }


    /**
     * 发送一条信息 ， 来发送合并数据逻辑 适用于 TAManager 中 addTaSend()
     */
    public final void sendMessageContinue(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1680, new Class[0], void.class).isSupported) {
            return;
        }
        // Does nothing when sending is switched off in TAConfig or no tracker exists yet;
        // otherwise the batch decision runs later through the handler's post instead of on the
        // caller's stack. This is what lets TAManager send its next batch, because its in-progress
        // flag stays false after each upload until sendTaWithStrategy runs again.
        if(TAConfig.SEND_ON && mIBase != null){
            MappingAndPatchHandler.getInstance(mIBase).post(new Runnable() {
                @Override
                public void run() {
                    // Uses the normal threshold: with fewer than SEND_COUNT records queued, they
                    // stay queued and the in-progress flag is released.
                    TAManager.getTAManagerInstance().sendTaWithStrategy();
                }
            });
        }
    }

    /**
     * 立即发送
     */
    public final void immediatelySendAllMessage(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1681, new Class[0], void.class).isSupported) {
            return;
        }
        // Same guard as sendMessageContinue; the posted call sets TAManager's immediate flag
        // first, so whatever is queued goes out even below SEND_COUNT, capped at SEND_COUNT per
        // batch.
        if(TAConfig.SEND_ON && mIBase != null){
            MappingAndPatchHandler.getInstance(mIBase).post(new Runnable() {
                @Override
                public void run() {
                    // Runs TAManager's public method, which sets its immediate flag and then runs
                    // the same batch logic as sendMessageContinue.
                    TAManager.getTAManagerInstance().immediatelySendAllMessage();
                }
            });
        }
    }

    /**
     * rn页面跳转上送页面逻辑
     * @param activity 当前activity
     * @param intent
     * @param taMappingInterface
     * @param url
     */
    public final void sendRnPageName(@NonNull Activity activity, @NonNull Intent intent, TaMappingInterface taMappingInterface, String url){
        if (PatchProxy.proxy(new Object[]{activity, intent, taMappingInterface, url}, this, changeQuickRedirect, false,
                1682, new Class[]{Activity.class, Intent.class, TaMappingInterface.class, String.class},
                void.class).isSupported) {
            return;
        }
        // Passes a null fragment; use the overload below to name one.
        MappingAndPatchHandler.getInstance(mIBase).sendRnPageName(activity, null,intent, taMappingInterface, url);
    }
    public final void sendRnPageName(@NonNull Activity activity,String screenFragment, @NonNull Intent intent, TaMappingInterface taMappingInterface, String url){
        if (PatchProxy.proxy(new Object[]{activity, screenFragment, intent, taMappingInterface, url}, this,
                changeQuickRedirect, false, 1683,
                new Class[]{Activity.class, String.class, Intent.class, TaMappingInterface.class, String.class},
                void.class).isSupported) {
            return;
        }
        MappingAndPatchHandler.getInstance(mIBase).sendRnPageName(activity, screenFragment,intent, taMappingInterface, url);
    }


    /**
     * RN 跳转 RN 调用
     * @param screenActivity
     * @param screenFragment
     * @param jsUrl
     */
    public final void sendRnModuleName(@NonNull Activity screenActivity, String screenFragment, String jsUrl){
        if (PatchProxy.proxy(new Object[]{screenActivity, screenFragment, jsUrl}, this, changeQuickRedirect, false,
                1684, new Class[]{Activity.class, String.class, String.class}, void.class).isSupported) {
            return;
        }
        // Reaches the handler without the mapping interface or Intent used by sendRnPageName.
        MappingAndPatchHandler.getInstance(mIBase).sendRnModuleName(screenActivity, screenFragment, jsUrl);
    }

    /**
     * H5 操作  H5 跳转 H5 调用
     * @param h5Url h5 传递过来的数据
     */
    public static void saveH5PositionInfo(String h5Url){
        if (PatchProxy.proxy(new Object[]{h5Url}, null, changeQuickRedirect, true, 1685, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        // Static entry that forwards to the handler's saveH5Position with the current mIBase,
        // which is null before getInstance.
        MappingAndPatchHandler.getInstance(mIBase).saveH5Position(h5Url);
    }


    /**
     * 获取宿主 Activity 名称
     * @param context
     * @return activity name
     */
    public static String getActivityScreenName(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1686,
                new Class[]{Context.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Returns an empty string rather than null when no tracker has been created, a pattern
        // every getter below follows.
        if (mIBase == null)
            return "";
        // The context argument is not used; the name comes from the tracker.
        return mIBase.getActivityScreenName();
    }

    /**
     * 获取session
     *
     * @param context
     * @return
     */
    public static String getSession(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1687,
                new Class[]{Context.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (mIBase == null)
            return "";
        // context must be non-null once a tracker exists, because its application context is taken
        // here; it is ignored when mIBase is null.
        return mIBase.getSession(context.getApplicationContext());
    }

    /**
     * 设置Session
     *
     * @param context
     */
    public void setSession(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 1688, new Class[]{Context.class},
                void.class).isSupported) {
            return;
        }
        if (mIBase == null)
            return;
        // Silently skipped before getInstance; otherwise context must be non-null, since its
        // application context is taken.
        mIBase.setSession(context.getApplicationContext(), 0L);
    }

    /**
     * 获取宿主的mto,如果没有 返回空字符串
     * @return mto
     */
    public static  String getMto() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1689, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (mIBase == null)
            return "";
        // Answers directly from the tracker, not through MappingAndPatchHandler.
        return  mIBase.getMto();
    }

    /**
     * 获取宿主mto的类路径,如果没有 返回空字符串
     */
    public static  String getMtoClassPath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1690, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (mIBase == null)
            return "";
        return  mIBase.getMtoClassPath();
    }

    /**
     * 获取最近一次rn模块调用的内容
     * @return
     */
    public static  String getRnModuleInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1691, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (mIBase == null)
            return "";
        return  mIBase.getRnModuleInfo();
    }


    /**
     * 上次跳转信息
     *
     * @return
     */
    public static String getJumpInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1692, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (mIBase == null)
            return "";
        // Reads the value the tracker keeps as jump EI, which TaBase declares as getJumpEi.
        return mIBase.getJumpEi();
    }

}
