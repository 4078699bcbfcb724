/*
 * Keeps one push manager per process that starts JPush and OPPO push and tells JPush the device's
 * alias and tags. loadPushTag sends the location, login token and SDK level to the server for a
 * tag list. Whether that succeeds or fails, initPush runs next: it resumes JPush if it was
 * stopped, merges the server tags with the default tag, and registers OPPO push. Alias and tag
 * updates are spaced at least five seconds apart, and a too-early update is deferred on a Timer.
 * The shared state is the cached server tags and the time of the last update.
 */
package com.veltezo.tweeker.push;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.Utils.JsonUtil;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.common.net.client.BaseEnqueueCallback;
import com.veltezo.app.common.net.model.RestRequestException;
import com.veltezo.tweeker.common.ApiConfig;
import com.veltezo.tweeker.common.AppConfig;
import com.veltezo.tweeker.model.push.PushExtras;
import com.veltezo.tweeker.model.push.PushTagInfo;
import com.veltezo.tweeker.model.push.PushTagInputInfo;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 推送功能管理类
 */
public class PushManager {
    /**
     * Passed to every PatchProxy call below; whenever PatchProxy reports a call as supported, its
     * result is returned in place of the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    static final String TAG = "tweekerPush@" + PushManager.class.getSimpleName();
    private static final String DEFAULT_TAG = "app_android"; // 默认标签名称
    /**
     * Written only by the loadPushTag callback and null until then, or when the response was null;
     * getAllTags copies it and getObtainedTags returns it as is.
     */
    Set<String> mCachedMainTags;

    private static PushManager sInstance;
    private Context mContext;

    //上次设置别名和标签的时间
    long mLastTagAliasSetTime = 0;
    /**
     * A single Timer thread runs every deferred alias and tag update.
     */
    private Timer mTimer = new Timer();
    //两次设置中间的间隔时间
    private static int SET_INTERVAL = 5 * 1000;

    /**
     * A null context leaves mContext null, and clearAllNotification then does nothing.
     */
    private PushManager(Context mContext) {
        if (mContext != null) {
            // 防止activity的context泄漏
            this.mContext = mContext.getApplicationContext();
        }
    }

    public static PushManager getInstance(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[] {context}, null, changeQuickRedirect, true, 2657, new Class[] { Context.class }, PushManager.class);
        if (result.isSupported) {
            return (PushManager) result.result;
        }
        // Only the context of the first call is used; later calls ignore their argument and return
        // the existing instance.
        if (sInstance == null) {
            synchronized (PushManager.class) {
                if (sInstance == null) {
                    sInstance = new PushManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 解析推送的extra数据
     */
    public static PushExtras decodePushExtra(String extra) {
        PatchProxyResult result = PatchProxy.proxy(new Object[] {extra}, null, changeQuickRedirect, true, 2658, new Class[] { String.class }, PushExtras.class);
        if (result.isSupported) {
            return (PushExtras) result.result;
        }
        // A null or empty string, or JSON that fails to decode (the error is logged), both give
        // null.
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        PushExtras pushExtras = null;
        try {
            pushExtras = JsonUtil.decode(extra, PushExtras.class);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return pushExtras;
    }

    /**
     * 加载推送标签
     */
    public void loadPushTag(double lat, double lon) {
        if (PatchProxy.proxy(new Object[]{lat, lon}, this, changeQuickRedirect, false, 2659, new Class[]{double.class, double.class}, Void.TYPE).isSupported) {
            return;
        }
        PushTagInputInfo inputInfo = new PushTagInputInfo();
        inputInfo.setLat(lat);
        inputInfo.setLng(lon);
        inputInfo.setToken(AppConfig.getToken());
        inputInfo.setSystemVersion(String.valueOf(android.os.Build.VERSION.SDK_INT));

        // Both callbacks end in initPush, so push starts even when the tag request fails, with
        // only the default tag.
        new BaseEnqueueCallback<PushTagInfo>() {
            public void onResponse(PushTagInfo info, boolean isCacheData) {
                if (PatchProxy.proxy(new Object[]{info, new Byte(isCacheData ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2666, new Class[]{PushTagInfo.class, boolean.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A null response clears any earlier tags rather than keeping them.
                mCachedMainTags = info == null ? null : info.getTagList();
                LogUtil.d(TAG, "push onPushTagLoaded, tags:{}", mCachedMainTags);
                initPush();
            }

            public void onError(RestRequestException exception) {
                if (PatchProxy.proxy(new Object[]{exception}, this, changeQuickRedirect, false, 2667, new Class[]{RestRequestException.class}, Void.TYPE).isSupported) {
                    return;
                }
                LogUtil.d(TAG, "push onPushTagLoadFailed!");
                initPush();
            }
        }.enqueue(ApiConfig.PUSH_TAG, inputInfo);
    }

    /**
     * 清除状态栏通知
     */
    public void clearAllNotification() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2660, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (mContext != null) {
            // Clears JPush notifications and also unregisters OPPO push, which initPush registers
            // again.
            JPushInterface.clearAllNotifications(mContext);
            //解注册推送
            OppoPushManager.getInstance(mContext).unRegister();
        }
    }

    /**
     * 获取当前标签
     */
    public Set<String> getObtainedTags() {
        return mCachedMainTags;
    }

    final void initPush() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2661, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The exception is only logged, so the alias, tags and OPPO registration still go ahead.
        try {
            if (JPushInterface.isPushStopped(mContext)) {
                JPushInterface.resumePush(mContext);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
        // The login token serves as the push alias and may be empty.
        final String alias = AppConfig.getToken();
        final Set<String> tags = getAllTags();

        setAliasAndTagsDelayed(alias, tags);
        // OPPO推送
        OppoPushManager.getInstance(mContext).register();
    }

    /**
     * 设置别名和标签, 距上次设置不足间隔时间时延时执行
     */
    private synchronized void setAliasAndTagsDelayed(final String alias, final Set<String> tags) {
        if (PatchProxy.proxy(new Object[]{alias, tags}, this, changeQuickRedirect, false, 2662, new Class[]{String.class, Set.class}, Void.TYPE).isSupported) {
            return;
        }
        // The last time starts at 0, so the first call always runs at once. Example: last set at
        // 10000 ms, call at 12000 ms; 2000 is not above 5000, so the update is deferred by 10000 +
        // 5000 - 12000 = 3000 ms.
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - mLastTagAliasSetTime;
        if (timeInterval > SET_INTERVAL) { //距上次设置已超过间隔时间，直接设置
            setAliasAndTags(alias, tags);
            // Taken after setAliasAndTags returns, so the next interval counts from the end of
            // this update.
            this.mLastTagAliasSetTime = System.currentTimeMillis();
        } else {
            // The last time changes only when the task runs, so a second call at 13000 ms is
            // deferred by 2000 ms and fires at 15000 ms too; each call schedules its own task.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2668, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    setAliasAndTags(alias, tags);
                    mLastTagAliasSetTime = System.currentTimeMillis();
                }
            }, mLastTagAliasSetTime + SET_INTERVAL - currentTime);
        }
    }

    /**
     * Copies into a new set so the cached server set is never changed. Example: a cached {"a"}
     * gives {"a", "app_android"}; with no cache the result is just {"app_android"}.
     */
    private Set<String> getAllTags() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2663, new Class[0], Set.class);
        if (result.isSupported) {
            return (Set) result.result;
        }
        Set<String> tagSet = new HashSet<>();
        if (mCachedMainTags != null) {
            tagSet.addAll(mCachedMainTags);
        }

        if (!tagSet.contains(DEFAULT_TAG)) {
            tagSet.add(DEFAULT_TAG);
        }

        return tagSet;
    }

    /**
     * 设置别名和标签
     */
    final synchronized void setAliasAndTags(final String alias, final Set<String> tags) {
        if (PatchProxy.proxy(new Object[]{alias, tags}, this, changeQuickRedirect, false, 2664, new Class[]{String.class, Set.class}, Void.TYPE).isSupported) {
            return;
        }
        // The alias is set unconditionally; tags go through filterValidTags first.
        JPushInterface.setAlias(mContext, 0, alias);
        JPushInterface.setTags(mContext, 0, filterValidTags(tags));
        // The helper is sent the alias when there is one, and the unfiltered tags only when the
        // alias is empty.
        final TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = 2;
        if (TextUtils.isEmpty(alias)) {
            tagAliasBean.isAliasAction = false;
            tagAliasBean.tags = tags;
        } else {
            tagAliasBean.isAliasAction = true;
            tagAliasBean.alias = alias;
        }
        TagAliasOperatorHelper.getInstance().handleAction(mContext, tagAliasBean);
        LogUtil.i(TAG, "setAliasAndTags, alias:{}, tags:{}", alias, tags);
    }

    /**
     * A null or empty set is returned as it came; any other set is passed to JPush's own filter.
     */
    private Set<String> filterValidTags(Set<String> tags) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tags}, this, changeQuickRedirect, false, 2665, new Class[]{Set.class}, Set.class);
        if (result.isSupported) {
            return (Set) result.result;
        }
        if (tags == null) {
            return tags;
        }
        if (tags.isEmpty()) {
            return tags;
        }
        return JPushInterface.filterValidTags(tags);
    }
}
