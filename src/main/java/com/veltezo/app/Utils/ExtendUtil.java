/*
 * Static Android helpers for network requests, soft-keyboard and screen-size handling, package and
 * process queries, URL, image and JSON/Bundle conversion, dialing, store links and device state.
 * Every method first passes its arguments to PatchProxy.proxy with a changeQuickRedirect field,
 * and when the returned result has isSupported set it returns that result and skips its own body.
 * The loader-based startRequest overloads fill in a cache key, a cache time and a refresh flag,
 * then funnel into the seven-argument overload. That overload registers a BaseLoaderCallback with
 * the activity's LoaderManager and returns the loader id that cancelRequest accepts. Both request
 * paths forward results to the caller's ResCallBack and take the response Type from the callback's
 * declared type argument through getObjectType. setScreenSize writes pixel sizes into
 * AppConfigLib, and the version helpers read the application context from AppConfigLib.
 */
package com.veltezo.app.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.DeviceToken;
import com.veltezo.app.common.nativetopbar.NativeTopBar;
import com.veltezo.app.common.net.client.BaseEnqueueCallback;
import com.veltezo.app.common.net.client.BaseLoaderCallback;
import com.veltezo.app.common.net.client.ResCallBack;
import com.veltezo.app.common.net.client.RestLoader;
import com.veltezo.app.common.net.model.RestRequestException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import ralderel.http.UrlFactory;
import ralderel.tnobject.BaseServerResponse;
import ralderel.tnobject.TnNetUtils;

public class ExtendUtil {

    /**
     * Passed to PatchProxy.proxy by every static method here. Whenever the returned
     * PatchProxyResult reports isSupported, the method casts and returns its result in place of
     * running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    final static String LOG_TAG = "ExtendUtil";

    public static boolean isInMultiWindowMode(Activity activity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 214, new Class[]{Activity.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Activity.isInMultiWindowMode exists only from API 24 (Nougat), so older devices always
        // get false.
        if (Build.VERSION.SDK_INT >= 24) {
            return activity.isInMultiWindowMode();
        }
        return false;
    }

    public static boolean isHttpOrHttpsScheme(String scheme) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{scheme}, null, changeQuickRedirect, true, 215, new Class[]{String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Exact, case-sensitive match: "https" gives true, while "HTTPS", "ftp" or null give
        // false.
        return "http".equals(scheme) || "https".equals(scheme);
    }

    public static String md5V2(String s) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{s}, null, changeQuickRedirect, true, 216, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Hex digits indexed by a 4-bit value. Each digest byte becomes two of them, high nibble
        // first.
        char[] dChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            // getBytes uses the platform default charset. A null s throws here, is caught below,
            // and makes the method return null.
            byte[] bytes = s.getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            byte[] buffer = messageDigest.digest();
            // An MD5 digest is 16 bytes, so a successful call returns 32 lowercase hex characters.
            char[] chars = new char[buffer.length * 2];
            int k = 0;
            for (byte b : buffer) {
                // b is sign-extended to int before the shift, and & 15 drops the extended bits.
                // For byte 0xA7 (-89), (0xFFFFFFA7 >>> 4) & 15 is 10, giving 'a', and b & 15 is 7,
                // giving '7'.
                chars[k++] = dChars[b >>> 4 & 15];
                chars[k++] = dChars[b & 15];
            }
            return new String(chars);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, whether from a null input or from the digest lookup.
        return null;
    }



    public static void startRequest(UrlFactory urlFactory, Object body) {
        if (PatchProxy.proxy(new Object[]{urlFactory, body}, null, changeQuickRedirect, true, 217, new Class[]{UrlFactory.class, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // Fire-and-forget form. With a null callback, the response and any error are dropped by
        // the null checks in the enqueue callback.
        startRequest(urlFactory, body, null);
    }



    public static void startRequest(final UrlFactory urlFactory, final Object body, final ResCallBack callBack) {
        if (PatchProxy.proxy(new Object[]{urlFactory, body, callBack}, null, changeQuickRedirect, true, 218, new Class[]{UrlFactory.class, Object.class, ResCallBack.class}, Void.TYPE).isSupported) {
            return;
        }
        // Adapts BaseEnqueueCallback to the caller's ResCallBack and enqueues in one expression.
        // No reference or id is kept, so this kind of request cannot be cancelled through
        // cancelRequest.
        new BaseEnqueueCallback<Object>() {
            // Instance field used by this anonymous class's own PatchProxy.proxy calls. It shadows
            // the static field of the same name.
            public ChangeQuickRedirect changeQuickRedirect;

            public void onResponse(Object respData, boolean bCache) {
                if (PatchProxy.proxy(new Object[]{respData, new Byte(bCache ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 253, new Class[]{Object.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // callBack is null when the two-argument overload was used, so both relays check
                // it.
                if (callBack != null) {
                    callBack.onSuccess(respData, bCache);
                }
            }

            public void onError(RestRequestException exception) {
                if (PatchProxy.proxy(new Object[]{exception}, this, changeQuickRedirect, false, 254, new Class[]{RestRequestException.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (callBack != null) {
                    callBack.onError(exception);
                }
            }

            public Type getType() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 255, new Class[0], Type.class);
                if (proxyResult.isSupported) {
                    return (Type) proxyResult.result;
                }
                Type type = null;
                try {
                    // getObjectType returns null for a null callback and throws when no type
                    // argument can be found. Both cases end in the fallback below, the second
                    // after logging.
                    type = ExtendUtil.getObjectType(callBack);
                } catch (Exception e) {
                    LogUtil.e(LOG_TAG, "Missing type parameter.");
                }
                if (type == null) {
                    // Without a type taken from the callback, the base class decides the response
                    // Type.
                    return super.getType();
                }
                return type;
            }
        }.enqueue(urlFactory, body);
    }

    public static int startRequest(FragmentActivity activity, UrlFactory urlFactory, Object body, ResCallBack callBack) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, urlFactory, body, callBack}, null, changeQuickRedirect, true, 219, new Class[]{FragmentActivity.class, UrlFactory.class, Object.class, ResCallBack.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        } else if (urlFactory.isCache()) {
            // The cache key is the URL followed by TnNetUtils.encode(body), so one URL with
            // different bodies gets separate entries. Factories that are not cached get an empty
            // key. The literal false picks the boolean overload, which sends it on as isRefresh
            // with the default cache time.
            return startRequest(activity, urlFactory, body, urlFactory.getUrl() + TnNetUtils.encode(body), false, callBack);
        } else {
            return startRequest(activity, urlFactory, body, "", false, callBack);
        }
    }

    public static int startRequest(FragmentActivity activity, UrlFactory urlFactory, Object body, String cacheKey, ResCallBack callBack) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, urlFactory, body, cacheKey, callBack}, null, changeQuickRedirect, true, 220, new Class[]{FragmentActivity.class, UrlFactory.class, Object.class, String.class, ResCallBack.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // The literal false matches the boolean overload below, not the long one. So this path
        // also uses the default cache time, with isRefresh false.
        return startRequest(activity, urlFactory, body, cacheKey, false, callBack);
    }

    public static int startRequest(FragmentActivity activity, UrlFactory urlFactory, Object body, String cacheKey, long cacheTime, ResCallBack callBack) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, urlFactory, body, cacheKey, new Long(cacheTime), callBack}, null, changeQuickRedirect, true, 221, new Class[]{FragmentActivity.class, UrlFactory.class, Object.class, String.class, Long.TYPE, ResCallBack.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // The caller chooses the cache lifetime, and isRefresh is fixed to false.
        return startRequest(activity, urlFactory, body, cacheKey, cacheTime, false, callBack);
    }

    public static int startRequest(FragmentActivity activity, UrlFactory urlFactory, Object body, String cacheKey, boolean hasCacheLimit, ResCallBack callBack) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, urlFactory, body, cacheKey, new Byte(hasCacheLimit ? (byte) 1 : (byte) 0), callBack}, null, changeQuickRedirect, true, 222, new Class[]{FragmentActivity.class, UrlFactory.class, Object.class, String.class, Boolean.TYPE, ResCallBack.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // 默认缓存时间8小时(ms)
        return startRequest(activity, urlFactory, body, cacheKey, 28800000L, hasCacheLimit, callBack);
    }

    /**
     * @param activity  要启动loader的activity.
     * @param cacheKey 缓存key.
     * @return loader id.
     */
    public static int startRequest(final FragmentActivity activity, final UrlFactory urlFactory, final Object body, final String cacheKey, final long cacheTime, final boolean isRefresh, final ResCallBack callBack) {
        // Every loader-based overload ends here. A null activity starts nothing and returns 0.
        // Otherwise the return value is the loader id to pass to cancelRequest.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, urlFactory, body, cacheKey, new Long(cacheTime), new Byte(isRefresh ? (byte) 1 : (byte) 0), callBack}, null, changeQuickRedirect, true, 223, new Class[]{FragmentActivity.class, UrlFactory.class, Object.class, String.class, Long.TYPE, Boolean.TYPE, ResCallBack.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        } else if (activity == null) {
            return 0;
        } else {
            // Builds the RestLoader from the captured request values and relays its outcome to
            // callBack, which may be null.
            BaseLoaderCallback<Object> loaderCallback = new BaseLoaderCallback<Object>() {
                public ChangeQuickRedirect changeQuickRedirect;

                public Loader<BaseServerResponse> createLoader() {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 256, new Class[0], Loader.class);
                    if (proxyResult.isSupported) {
                        return (Loader) proxyResult.result;
                    }
                    // Passes the application context of the activity, together with every request
                    // parameter, to RestLoader.getRequestLoader.
                    return RestLoader.getRequestLoader(activity.getApplicationContext(), urlFactory, body, cacheKey, cacheTime, isRefresh);
                }

                public void onResponse(Object respData, boolean bCache) {
                    if (PatchProxy.proxy(new Object[]{respData, new Byte(bCache ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 257, new Class[]{Object.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (callBack != null) {
                        callBack.onSuccess(respData, bCache);
                    }
                }

                public void onError(RestRequestException exception) {
                    if (PatchProxy.proxy(new Object[]{exception}, this, changeQuickRedirect, false, 258, new Class[]{RestRequestException.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (callBack != null) {
                        callBack.onError(exception);
                    }
                }

                public Type getType() {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 259, new Class[0], Type.class);
                    if (proxyResult.isSupported) {
                        return (Type) proxyResult.result;
                    }
                    Type type = null;
                    try {
                        // Same type resolution as the enqueue path: this uses the callback's
                        // declared type argument, and otherwise falls back to super.getType().
                        type = ExtendUtil.getObjectType(callBack);
                    } catch (Exception e) {
                        LogUtil.e(LOG_TAG, "Missing type parameter.");
                    }
                    if (type == null) {
                        return super.getType();
                    }
                    return type;
                }
            };
            // loaderCallback.hashCode() doubles as the loader id. restartLoader starts a new
            // loader under that id, or replaces one already registered under it, and binds it to
            // this callback.
            activity.getSupportLoaderManager().restartLoader(loaderCallback.hashCode(), null, loaderCallback);
            // Uses the same hash as the id above, so the caller can later destroy exactly this
            // loader.
            return loaderCallback.hashCode();
        }
    }

    public static void cancelRequest(FragmentActivity activity, int loaderId) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(loaderId)}, null, changeQuickRedirect, true, 224, new Class[]{FragmentActivity.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (activity != null) {
            // destroyLoader stops the loader with this id and detaches its callback. A null
            // activity makes the call a no-op.
            activity.getSupportLoaderManager().destroyLoader(loaderId);
        }
    }

    /**
     * Returns the first type argument of the nearest parameterized generic superclass of
     * typeObject's class. It returns null only for a null argument. Callers catch anything thrown
     * here.
     */
    static Type getObjectType(Object typeObject) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{typeObject}, null, changeQuickRedirect, true, 225, new Class[]{Object.class}, Type.class);
        if (proxyResult.isSupported) {
            return (Type) proxyResult.result;
        } else if (typeObject == null) {
            return null;
        } else {
            Type t = typeObject.getClass().getGenericSuperclass();
            // Climbs past plain, non-generic superclasses. It stops at the first parameterized
            // one, or at ResCallBack itself when that appears raw.
            while ((t instanceof Class) && !t.equals(ResCallBack.class)) {
                t = ((Class) t).getGenericSuperclass();
            }
            if (t instanceof Class) {
                // Meeting ResCallBack as a plain class means no type argument was written anywhere
                // in the chain.
                throw new RuntimeException("Missing type parameter.");
            }
            // Only the first argument is used. For example, a superclass written as Base<Foo, Bar>
            // yields Foo.
            return ((ParameterizedType) t).getActualTypeArguments()[0];
        }
    }

    public static String getAppProcessNameByPID(Context ctx, int pid) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctx, new Integer(pid)}, null, changeQuickRedirect, true, 226, new Class[]{Context.class, Integer.TYPE}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Returns an empty string when there is no ActivityManager, when the process list is null,
        // or when no process has this pid.
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return "";
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
            if (appProcess != null && appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    public static boolean downloadFile(Context context, String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, url}, null, changeQuickRedirect, true, 227, new Class[]{Context.class, String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Hands the URL to whichever activity handles ACTION_VIEW for it. The download itself
        // happens in that activity.
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context, such as the
        // application context.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(it);
            return true;
        } catch (Exception e) {
            DialogUtil.showShortPromptToast(context, "文件无法下载");
            return false;
        }
    }

    public static String getHostFromUrlString(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 228, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else if (TextUtils.isEmpty(url)) {
            return "";
        } else {
            // Uri.getHost returns null when the string has no authority, as with "abc". So a
            // non-empty input can still yield null.
            return Uri.parse(url).getHost();
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        boolean z = false;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, permission}, null, changeQuickRedirect, true, 229, new Class[]{Context.class, String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        } else if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        } else {
            // 0 is PackageManager.PERMISSION_GRANTED. A null context or empty permission name
            // returns false without checking.
            if (ContextCompat.checkSelfPermission(context, permission) == 0) {
                z = true;
            }
            return z;
        }
    }

    public static void hideSoftInput(Context context, View view) {
        if (PatchProxy.proxy(new Object[]{context, view}, null, changeQuickRedirect, true, 230, new Class[]{Context.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (context != null && view != null) {
            InputMethodManager im = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (im != null) {
                // Takes the window token from the given view. Flags 0 request no special hiding
                // behaviour.
                im.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static void hideSoftInput(View view) {
        if (PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 231, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (view != null) {
            // Like the overload above, but takes the InputMethodManager from the view's own
            // context.
            InputMethodManager im = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * 移除数据中为null的项目
     *
     * @param dataList 数据
     * @param <T>      类型
     */
    public static <T> List<T> removeNull(List<T> dataList) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dataList}, null, changeQuickRedirect, true, 232, new Class[]{List.class}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        if (dataList != null) {
            try {
                // Walking from the end means a removal never shifts an index still to be checked.
                // For example, [a, null, null, b] checks 3, 2, 1, 0, removes 2 then 1, and leaves
                // [a, b].
                for (int i = dataList.size() - 1; i >= 0; i--) {
                    if (dataList.get(i) == null) {
                        dataList.remove(i);
                    }
                }
            } catch (Exception e) {
                //空处理
            }
        }
        // Returns the same list object, changed in place. If remove throws, as on an unmodifiable
        // list, the list is returned as it stood.
        return dataList;
    }

    /**
     * 注册某个控件的click_listener
     *
     * @param view     控件
     * @param count    次数
     * @param time     间隔时间(ms)
     */
    public static void registerMultiClickListener(View view,
                                                  final NativeTopBar.OnMultiClickListener listener, final int count, final long time) {
        if (PatchProxy.proxy(new Object[]{view, listener, new Integer(count), new Long(time)}, null, changeQuickRedirect, true, 233, new Class[]{View.class, NativeTopBar.OnMultiClickListener.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // A null view or listener, or a zero count or time, leaves the view's click listener
        // untouched.
        if (view != null && listener != null && time != 0 && count != 0) {
            view.setOnClickListener(new View.OnClickListener() {
                public ChangeQuickRedirect changeQuickRedirect;
                // Per-listener state: the length of the current click streak and the time of the
                // last click. Both persist for as long as this listener stays on the view.
                int mClickCount = 0;
                long mClickTime = 0;

                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 260, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // elapsedRealtime is monotonic, so changes to the wall clock cannot break or
                    // fake a streak.
                    long thisTime = SystemClock.elapsedRealtime();
                    // The window runs from the previous click, not the first. With count 3 and
                    // time 500, clicks at 10000, 10300 and 10700 ms give counts 1, 2 and 3 and
                    // fire the listener, while a fourth click at 11300 starts again at 1.
                    if (thisTime - this.mClickTime < time) {
                        this.mClickCount++;
                    } else {
                        this.mClickCount = 0;
                        // A click after a gap starts a new streak of length one.
                        this.mClickCount++;
                    }
                    this.mClickTime = thisTime;
                    if (this.mClickCount >= count) {
                        // Reset comes before the callback, so the click after a fired streak
                        // always starts at one.
                        this.mClickCount = 0;
                        listener.multiClick();
                    }
                }
            });
        }
    }

    /**
     * Translate dips to pixels.
     * @param context application context
     * @param dip number of dips to translate
     * @return same number of pixels
     */
    public static int dip2px(Context context, float dip) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, new Float(dip)}, null, changeQuickRedirect, true, 234, new Class[]{Context.class, Float.TYPE}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // Adding 0.5f before truncation rounds to the nearest pixel for non-negative input. For
        // example, 10 dip at density 2.75 gives 27.5 + 0.5, which is 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    /**
     * Translate pixels to dips.
     * @param context application context
     * @param pixel number of pixels to translate
     * @return same number of dips
     */
    public static int px2dip(Context context, float pixel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, new Float(pixel)}, null, changeQuickRedirect, true, 235, new Class[]{Context.class, Float.TYPE}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse conversion, rounded the same way: 28 px at density 2.75 is about 10.18, plus 0.5
        // truncates to 10.
        return (int) (pixel / scale + 0.5f);
    }

    /**
     * 根据configuration中的屏幕宽高(dp)设置屏幕尺寸(px)
     */
    public static void setScreenSize(Context context, Configuration configuration) {
        if (PatchProxy.proxy(new Object[]{context, configuration}, null, changeQuickRedirect, true, 236, new Class[]{Context.class, Configuration.class}, Void.TYPE).isSupported) {
            return;
        }
        if (context == null || configuration == null) {
            return;
        }
        // configuration gives sizes in dp. For example, screenWidthDp 360 at density 3 is stored
        // as 1080 px.
        int width = dip2px(context, configuration.screenWidthDp);
        AppConfigLib.setScreenWidth(width);
        int height = dip2px(context, configuration.screenHeightDp);
        AppConfigLib.setScreenHeight(height);
        // Logs the values read back from AppConfigLib after setting them.
        LogUtil.i(LOG_TAG, "screen [width, height] = [{}, {}]", Integer.valueOf(AppConfigLib.sScreenWidth), Integer.valueOf(AppConfigLib.sScreenHeight));
    }

    /**
     * 判断APP是否在前台
     */
    public static boolean isAppOnForeground(Context ctx) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 237, new Class[]{Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // The app counts as foreground only when a running process whose name equals the package
        // name has importance IMPORTANCE_FOREGROUND. Processes with other names are ignored, and a
        // null list returns false.
        ActivityManager activityManager = (ActivityManager) ctx.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = ctx.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }

        }
        return false;

    }

    /**
     * 获取user agent
     */
    public static String getUserAgent() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 238, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Joins a fixed app label, "/", the version name and " (Android)". Version "2.1.0" gives
        // label/2.1.0 (Android). Without a context the version part is empty.
        return "Tweeker" + "/" + getCurrentVersionName() + " (Android)";
    }

    public static String getPackageName() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 239, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Returns an empty string when AppConfigLib holds no context. Any exception from the
        // package lookup is logged, and the empty default is returned.
        Context context = AppConfigLib.getContext();
        if (context == null) {
            return "";
        }
        String packageName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo pi = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            packageName = pi.packageName;

        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "package info not get", e);
        }
        return packageName;
    }

    public static String getCurrentVersionName() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 240, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Follows the same lookup as getPackageName, but reads versionName. It returns an empty
        // string without a context or when the lookup fails.
        Context context = AppConfigLib.getContext();
        if (context == null) {
            return "";
        }
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo pi = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = pi.versionName;

        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "package info not get", e);
        }
        return versionName;
    }

    /**
     * 获取当前版本号
     */
    public static int getCurrentVersionCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 241, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // Returns 0 without a context, and the catch also returns 0, so callers cannot tell "no
        // version" from a failed lookup.
        Context context = AppConfigLib.getContext();
        if (context == null) {
            return 0;
        }
        int versionCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo pi = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "package info not get", e);
            return 0;
        }
        return versionCode;
    }

    public static boolean shouldConvertToWebp(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 242, new Class[]{String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        } else if (!TextUtils.isEmpty(url) && url.contains("tuniucdn.com/fb2")) {
            if (!url.endsWith(".webp") && (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".PNG") || url.endsWith(".JPG") || url.endsWith(".JPEG"))) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    public static String getWebpImage(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 243, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else if (TextUtils.isEmpty(url)) {
            // Null or empty input is returned unchanged.
            return url;
        } else {
            // Appends rather than replaces, so "a.jpg" becomes "a.jpg.webp". That result ends in
            // ".webp", so shouldConvertToWebp rejects it.
            return url + ".webp";
        }
    }

    public static String convertHttpToHttps(String original){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{original}, null, changeQuickRedirect, true, 244, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String result = original;
        if(!StringUtil.isNullOrEmpty(original)){
            Uri uri = Uri.parse(original);
            String scheme = uri.getScheme();
            // The scheme check is case-sensitive, so only a scheme of exactly "http" is rewritten.
            if("http".equals(scheme)){
                result = original.replaceFirst("http","https");
            }

        }
        return result;
    }

    /**
     * 在json字符串转为bundle中使用
     */
    public static Bundle  convertJsonToBundle(String jsonString) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jsonString}, null, changeQuickRedirect, true, 245, new Class[]{String.class}, Bundle.class);
        if (proxyResult.isSupported) {
            return (Bundle) proxyResult.result;
        }
        try {
            // A null or malformed string throws here. The catch then logs it, and the method
            // returns null.
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator iter = jsonObject.keys();
            Bundle bundle = new Bundle();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                // Keys whose JSON value is null are left out of the Bundle entirely.
                if(jsonObject.isNull(key)){
                    continue;
                }
                // Every value is stored as a String. {"a":1,"c":{"d":2}} gives a="1" and
                // c="{\"d\":2}", so nested objects stay as JSON text.
                bundle.putString(key, jsonObject.get(key).toString());
            }
            return bundle;
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "fail to convertJsonToBundle");
        }
        return null;
    }

    /**
     * 在bundle转为json字符串中使用
     */
    public static String convertBundleToJson(Bundle bundle) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bundle}, null, changeQuickRedirect, true, 246, new Class[]{Bundle.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        if(bundle == null){
            return "";
        }
        Set<String> keySet = bundle.keySet();
        // A null or empty Bundle gives an empty string, not "{}".
        if(keySet == null || keySet.isEmpty()){
            return "";
        }

        JSONObject jsonObject = new JSONObject();
        for (String key : keySet) {
            try {
                // JSONObject.wrap exists from API 19 (KitKat). It turns collections, maps and
                // arrays into their JSON forms before they are stored.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    Object object = bundle.get(key);
                    jsonObject.put(key, JSONObject.wrap(object));
                }else {
                    // Older devices store the raw Bundle value as it is.
                    jsonObject.put(key, bundle.get(key));
                }
            } catch (JSONException e) {
                // A failed key is logged and skipped, and the remaining keys are still converted.
                LogUtil.e(LOG_TAG, e.toString());
            }
        }
        return jsonObject.toString();
    }

    /**
     * 打电话，先申请拨号权限
     * @param context 需为Activity对象，否则不拨打
     * @param phoneNum 要拨打的手机号码
     */
    public static void phoneCall(final Context context, final String phoneNum) {
        if (PatchProxy.proxy(new Object[]{context, phoneNum}, null, changeQuickRedirect, true, 247, new Class[]{Context.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (context instanceof Activity) {
            PermissionMediator.INSTANCE.checkPermission((Activity) context, Manifest.permission.CALL_PHONE, new PermissionMediator.DefaultPermissionRequest() {
                public ChangeQuickRedirect changeQuickRedirect;

                @RequiresPermission
                @Override
                public void onPermissionRequest(boolean isGranted, String permission) {
                    if (PatchProxy.proxy(new Object[]{new Byte(isGranted ? (byte) 1 : (byte) 0), permission}, this, changeQuickRedirect, false, 261, new Class[]{Boolean.TYPE, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // The base handling runs first, and the call is placed only when permission
                    // was granted.
                    super.onPermissionRequest(isGranted, permission);
                    if (isGranted) {
                        try {
                            // ACTION_CALL dials at once, without a dialer confirmation, which is
                            // why CALL_PHONE is requested first. The number is appended to "tel:"
                            // without escaping.
                            Intent telIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
                            context.startActivity(telIntent);
                        } catch (Exception e) {
                            LogUtil.e(LOG_TAG, "Fail to phoneCall.", e);
                        }
                    }
                }
            });
        }
    }

    public static String getDeviceID(@Nullable Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 248, new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Relies on DeviceToken.getToken for the value, including how a null context is handled.
        return DeviceToken.getToken(context);
    }

    /**
     * 判断一个list是否为null或空
     */
    public static <T> boolean isListNull(List<T> list) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{list}, null, changeQuickRedirect, true, 249, new Class[]{List.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Returns true for both a null list and an empty one.
        return list == null || list.isEmpty();
    }

    public static void toRate(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 250, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        String appPackageName = context.getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The market: URI opens the listing in a store app when one is installed.
            intent.setData(Uri.parse("market://details?id=" + appPackageName));
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
            context.startActivity(intent);
        }
    }

    /**
     * 本地DNS
     */
    public static String getLocalDNS() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 251, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // On the main thread this returns an empty string at once, because the method blocks while
        // a child process runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return "";
        }
        String dnsInfo = "";
        Process proc = null;
        BufferedReader reader = null;
        try {
            // Reads the net.dns1 system property through the shell getprop command.
            proc = Runtime.getRuntime().exec("getprop net.dns1");
            reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // Output lines are joined with no separator between them.
                dnsInfo += line;
            }
        } catch (IOException e) {

        } finally {
            // On every exit path the reader is closed and the process destroyed, so no child
            // process is left running.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (proc != null) {
                proc.destroy();
            }
        }

        return dnsInfo;
    }

    public static boolean gpsIsOpen(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 252, new Class[]{Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Returns false for a null context or a missing LocationManager.
        boolean z = true;
        if (context == null) {
            return false;
        }
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Returns false only when both providers are off. With GPS off and the network provider
        // on, the result is true.
        if (!gps && !network) {
            z = false;
        }
        return z;
    }
}
