/*
 * Builds Android Loaders that fetch a BaseServerResponse over REST, and also performs direct file
 * uploads. The getRequestLoader overloads fill in defaults for cache key, expiry and encode flag,
 * and all reach the six-argument version. That version switches on HTTPS conversion when
 * configured, converts the request data for the URL's schema, and picks a RestService from one of
 * two providers, optionally with the URL's interceptor. It then hands off to getPostLoader or
 * getGetLoader. Cacheable GET requests get a CachedRestApiLoader keyed by cacheKey, and
 * isJrFinance requests also send device-info headers built by getMapHeaders.
 */
package com.veltezo.app.common.net.client;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.DeviceToken;
import com.veltezo.app.Utils.JsonUtil;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.common.net.Base64DataUtil;
import com.veltezo.app.common.net.client.okhttp.interceptor.OkHttpInterceptorProxy;
import com.veltezo.tatracker.utils.NetWorkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

import ralderel.android.MainThreadExecutor;
import ralderel.http.UrlFactory;
import ralderel.mime.MultipartTypedOutput;
import ralderel.tncache.CachedRestApiLoader;
import ralderel.tnclient.RestApiLoader;
import ralderel.tnclient.RestService;
import ralderel.tnobject.BaseServerResponse;
import ralderel.tnobject.TnNetUtils;

/**
 * Rest api loader.
 *
 */
public class RestLoader {

    /**
     * Shared by every method here: each one first passes its arguments to PatchProxy.proxy with
     * this field, and when the result reports isSupported the method returns that result and skips
     * its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Assigned once in the static initializer and exposed only through getHttpExecutor.
     */
    private static final Executor CALL_BACK_EXECUTOR;

    /**
     * Cache durations in milliseconds. For example, 1 * 60 * 60 * 1000 = 3,600,000 for one hour.
     * The seven-day product, 604,800,000, still fits in an int before it is widened to long, so
     * none of these overflow.
     */
    public static final long CACHE_ONE_HOUR = 1 * 60 * 60 * 1000;

    public static final long CACHE_SHORT = 24 * 60 * 60 * 1000;

    public static final long CACHE_NORMAL = 3 * 24 * 60 * 60 * 1000;

    public static final long CACHE_LONG = 7 * 24 * 60 * 60 * 1000;

    /**
     * Default cache expiry of 8 hours, which is 28,800,000 ms. It is applied by the overload that
     * takes a cache key and an encode flag but no expiry.
     */
    public static final long VALID = 8 * 60 * 60 * 1000;

    /**
     * Builds a cache key only when the URL is cacheable, as the URL string followed by
     * TnNetUtils.encode(data); otherwise the key is empty. The encode flag defaults to false, and
     * expiry defaults to VALID through the five-argument overload.
     */
    public static Loader<BaseServerResponse> getRequestLoader(Context context, UrlFactory urlFactory, final Object data) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{context, urlFactory, data}, null, changeQuickRedirect, true, 935, new Class[]{Context.class, UrlFactory.class, Object.class}, Loader.class);
        if (patchResult.isSupported) {
            return (Loader<BaseServerResponse>) patchResult.result;
        }
        if(urlFactory.isCache() || urlFactory.isOnlyCache()) {
            return RestLoader.getRequestLoader(context, urlFactory, data, urlFactory.getUrl()+ TnNetUtils.encode(data), false);
        }
        return RestLoader.getRequestLoader(context, urlFactory, data, "", false);
    }

    /**
     * Unlike the three-argument overload, this always builds the cache key from the URL plus the
     * encoded data, whether or not caching is enabled, and uses VALID as the expiry.
     */
    public static Loader<BaseServerResponse> getRequestLoader(Context context, UrlFactory urlFactory, final Object data,boolean isContextEncode) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{context, urlFactory, data, new Byte(isContextEncode ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 936, new Class[]{Context.class, UrlFactory.class, Object.class, boolean.class}, Loader.class);
        if (patchResult.isSupported) {
            return (Loader<BaseServerResponse>) patchResult.result;
        }
        return RestLoader.getRequestLoader(context, urlFactory, data, urlFactory.getUrl()+TnNetUtils.encode(data),isContextEncode);
    }

    /**
     * Uses the caller's cache key, with the encode flag false and VALID as the expiry.
     */
    public static Loader<BaseServerResponse> getRequestLoader(Context context, UrlFactory urlFactory, Object data, String cacheKey) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{context, urlFactory, data, cacheKey}, null, changeQuickRedirect, true, 937, new Class[]{Context.class, UrlFactory.class, Object.class, String.class}, Loader.class);
        if (patchResult.isSupported) {
            return (Loader<BaseServerResponse>) patchResult.result;
        }
        return RestLoader.getRequestLoader(context, urlFactory, data, cacheKey,false);
    }

    /**
     * Uses the caller's cache key and expiry, with the encode flag false.
     */
    public static Loader<BaseServerResponse> getRequestLoader(Context context, UrlFactory urlFactory, Object data, String cacheKey, long expiredTime) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{context, urlFactory, data, cacheKey, new Long(expiredTime)}, null, changeQuickRedirect, true, 938, new Class[]{Context.class, UrlFactory.class, Object.class, String.class, long.class}, Loader.class);
        if (patchResult.isSupported) {
            return (Loader<BaseServerResponse>) patchResult.result;
        }
        return RestLoader.getRequestLoader(context, urlFactory, data, cacheKey, expiredTime,false);
    }

    /**
     * Fills in VALID (8 hours) as the expiry and keeps the caller's encode flag.
     */
    public static Loader<BaseServerResponse> getRequestLoader(Context context, UrlFactory urlFactory, Object data, String cacheKey, boolean isContextEncode) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{context, urlFactory, data, cacheKey, new Byte(isContextEncode ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 939, new Class[]{Context.class, UrlFactory.class, Object.class, String.class, boolean.class}, Loader.class);
        if (patchResult.isSupported) {
            return (Loader<BaseServerResponse>) patchResult.result;
        }
        return RestLoader.getRequestLoader(context, urlFactory, data, cacheKey, VALID,isContextEncode);
    }

    /**
     * Every other getRequestLoader overload ends up here. It returns null when urlFactory or
     * context is null, before anything is changed.
     */
    public static Loader<BaseServerResponse> getRequestLoader(Context context, UrlFactory urlFactory, Object data, String cacheKey, long expiredTime, boolean isContextEncode) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{context, urlFactory, data, cacheKey, new Long(expiredTime), new Byte(isContextEncode ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 940, new Class[]{Context.class, UrlFactory.class, Object.class, String.class, long.class, boolean.class}, Loader.class);
        if (patchResult.isSupported) {
            return (Loader<BaseServerResponse>) patchResult.result;
        }
        if (urlFactory == null || context == null) {
            return null;
        }

        // Runs first because it changes urlFactory in place, so the HTTPS switch is already set
        // when the service and loader later use the URL.
        setConvertHttpToHttpsIfOpen(urlFactory);
        // For the old schema this may be null if JSON or Base64 encoding threw; that null is still
        // passed on to the loader.
        Object params = getRequestData(urlFactory, data);
        RestService restService = null;
        // New-schema URLs use RestApiProviderImpl and old ones use Base64RestApiProviderImpl. An
        // OkHttpInterceptorProxy is unwrapped, so the provider receives its inner interceptor; any
        // other interceptor is passed as it is. Old-schema URLs never unwrap the proxy.
        if(urlFactory.isNewSchema()) {
            if(urlFactory.getInterceptor() == null) {
                restService = RestApiProviderImpl.getInstance().getApiService(RestService.class);
            } else if (urlFactory.getInterceptor() instanceof OkHttpInterceptorProxy) {
                restService = RestApiProviderImpl.getInstance().getApiService(RestService.class, ((OkHttpInterceptorProxy) urlFactory.getInterceptor()).getInterceptor());
            } else {
                restService = RestApiProviderImpl.getInstance().getApiService(RestService.class, urlFactory.getInterceptor());
            }
        } else {
            if(urlFactory.getInterceptor() == null) {
                restService = Base64RestApiProviderImpl.getInstance().getApiService(RestService.class);
            } else {
                restService = Base64RestApiProviderImpl.getInstance().getApiService(RestService.class, urlFactory.getInterceptor());
            }
        }


        Loader<BaseServerResponse> loader = null;
        // POST requests are never cached: cacheKey, expiredTime and isContextEncode are forwarded
        // only on the GET path.
        if (urlFactory.isPost()) {
            loader = getPostLoader(restService, params, context, urlFactory);
        } else {
            loader = getGetLoader(restService, params, context, urlFactory, cacheKey, expiredTime, isContextEncode);
        }
        return loader;
    }

    /**
     * New-schema data is returned unchanged. Old-schema data is first JSON-encoded. For
     * isJrFinance URLs it is then Base64-wrapped by getJrRequestData; otherwise Base64DataUtil
     * turns it into a POST string or a GET string, and the GET form also honours
     * isWithExtendParams.
     */
    public static Object getRequestData(UrlFactory urlFactory, Object data){
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{urlFactory, data}, null, changeQuickRedirect, true, 941, new Class[]{UrlFactory.class, Object.class}, Object.class);
        if (patchResult.isSupported) {
            return patchResult.result;
        }
        if(urlFactory == null){
            return null;
        }
        Object parameters = data;
        if(!urlFactory.isNewSchema()){
            try {
                String jsonData = JsonUtil.encode(data);
                if (urlFactory.isJrFinance()) {
                    parameters = getJrRequestData(urlFactory, jsonData);
                } else {
                    parameters = urlFactory.isPost() ? Base64DataUtil
                            .getPostParamString(jsonData) : Base64DataUtil
                            .getParamString(jsonData, urlFactory.isWithExtendParams());
                }
            } catch (Exception e) {
                // Any encoding failure yields null parameters instead of propagating the
                // exception.
                parameters = null;
            }
        }
        return parameters;
    }

    /**
     * Returns the same executor instance on every call.
     */
    public static Executor getHttpExecutor(){
        return CALL_BACK_EXECUTOR;
    }

    /**
     * Runs the upload synchronously on the calling thread. Unlike getRequestLoader, it ignores the
     * URL's interceptor and uses each provider's default service. It returns null when urlType is
     * null or when the upload throws, and the exception is logged under the tag upload.
     */
    public static BaseServerResponse upLoadFile(UrlFactory urlType, MultipartTypedOutput multipartTypedOutput) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{urlType, multipartTypedOutput}, null, changeQuickRedirect, true, 942, new Class[]{UrlFactory.class, MultipartTypedOutput.class}, BaseServerResponse.class);
        if (patchResult.isSupported) {
            return (BaseServerResponse) patchResult.result;
        }
        if (urlType == null) {
            return null;
        }
        setConvertHttpToHttpsIfOpen(urlType);
        RestService restService = null;
        if(urlType.isNewSchema()) {
            restService = RestApiProviderImpl.getInstance().getApiService(RestService.class);
        } else {
            restService = Base64RestApiProviderImpl.getInstance().getApiService(RestService.class);
        }
        try {
            return restService.upLoadFile(urlType, multipartTypedOutput);
        } catch (Exception e) {
            LogUtil.e("upload", "upload error", e);
        }

        return null;
    }

    /**
     * Acts only when the app-level HTTPS switch is on and urlFactory is non-null; otherwise the
     * factory is left as it is.
     */
    public static void setConvertHttpToHttpsIfOpen(UrlFactory urlFactory) {
        if (PatchProxy.proxy(new Object[]{urlFactory}, null, changeQuickRedirect, true, 943, new Class[]{UrlFactory.class}, Void.TYPE).isSupported) {
            return;
        }
        if (AppConfigLib.isHttpsOpen() && urlFactory != null) {
            urlFactory.setConvertToHttpsEnable();
        }
    }

    /**
     * Builds a RestApiLoader whose call() performs the POST each time the loader runs. isJrFinance
     * URLs use postDataWithHeaders and others use plain postData.
     */
    private static Loader<BaseServerResponse> getPostLoader(final RestService service, final Object params, final Context context, final UrlFactory urlType){
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{service, params, context, urlType}, null, changeQuickRedirect, true, 944, new Class[]{RestService.class, Object.class, Context.class, UrlFactory.class}, Loader.class);
        if (patchResult.isSupported) {
            return (Loader<BaseServerResponse>) patchResult.result;
        }
        Loader<BaseServerResponse> loader = null;
        if (urlType.isJrFinance()) {
            loader = new RestApiLoader<BaseServerResponse, RestService>(context, service) {
                @Override
                public BaseServerResponse call() {
                    PatchProxyResult callResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 948, new Class[0], BaseServerResponse.class);
                    if (callResult.isSupported) {
                        return (BaseServerResponse) callResult.result;
                    }
                    // The headers are built inside call() rather than when the loader is created,
                    // so network and session values reflect each load. The map is null if context
                    // was null or building the JSON failed.
                    Map<String, String> headers = getMapHeaders(context);
                    return service.postDataWithHeaders(urlType, params, headers);
                }
            };
        } else {
            loader = new RestApiLoader<BaseServerResponse, RestService>(context, service) {
                @Override
                public BaseServerResponse call() {
                    PatchProxyResult callResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 949, new Class[0], BaseServerResponse.class);
                    if (callResult.isSupported) {
                        return (BaseServerResponse) callResult.result;
                    }
                    return service.postData(urlType, params);
                }
            };
        }
        return loader;
    }

    /**
     * Chooses among four loaders: cached or uncached, each with or without device headers.
     */
    private static Loader<BaseServerResponse> getGetLoader(final RestService service, final Object params, final Context context, final UrlFactory urlType, final String cacheKey, final long expiredTime, final boolean isContextEncode) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{service, params, context, urlType, cacheKey, new Long(expiredTime), new Byte(isContextEncode ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 945, new Class[]{RestService.class, Object.class, Context.class, UrlFactory.class, String.class, long.class, boolean.class}, Loader.class);
        if (patchResult.isSupported) {
            return (Loader<BaseServerResponse>) patchResult.result;
        }
        Loader<BaseServerResponse> loader;
        // Either cache flag selects CachedRestApiLoader, and isOnlyCache is also passed into it.
        if (urlType.isCache() || urlType.isOnlyCache()) {
            if (urlType.isJrFinance()) {
                loader = new CachedRestApiLoader<BaseServerResponse, RestService>(context, service, cacheKey, expiredTime, isContextEncode, urlType.isOnlyCache()) {
                    @Override
                    public BaseServerResponse call() {
                        PatchProxyResult callResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 950, new Class[0], BaseServerResponse.class);
                        if (callResult.isSupported) {
                            return (BaseServerResponse) callResult.result;
                        }
                        Map<String, String> headers = getMapHeaders(context);
                        return service.loadDataWithHeaders(urlType, params, headers);
                    }
                };
            } else {
                loader = new CachedRestApiLoader<BaseServerResponse, RestService>(context, service, cacheKey, expiredTime, isContextEncode, urlType.isOnlyCache()) {
                    @Override
                    public BaseServerResponse call() {
                        PatchProxyResult callResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 951, new Class[0], BaseServerResponse.class);
                        if (callResult.isSupported) {
                            return (BaseServerResponse) callResult.result;
                        }
                        return service.loadData(urlType, params);
                    }
                };
            }
        } else {
            if (urlType.isJrFinance()) {
                loader = new RestApiLoader<BaseServerResponse, RestService>(context, service) {
                    @Override
                    public BaseServerResponse call() {
                        PatchProxyResult callResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 952, new Class[0], BaseServerResponse.class);
                        if (callResult.isSupported) {
                            return (BaseServerResponse) callResult.result;
                        }
                        Map<String, String> headers = getMapHeaders(context);
                        return service.loadDataWithHeaders(urlType, params, headers);
                    }
                };
            } else {
                loader = new RestApiLoader<BaseServerResponse, RestService>(context, service) {
                    @Override
                    public BaseServerResponse call() {
                        PatchProxyResult callResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 953, new Class[0], BaseServerResponse.class);
                        if (callResult.isSupported) {
                            return (BaseServerResponse) callResult.result;
                        }
                        return service.loadData(urlType, params);
                    }
                };
            }
        }
        return loader;
    }

    /**
     * Returns an empty string for null or empty JSON. Otherwise it Base64-encodes the JSON bytes
     * without line wrapping: POST gets the bare string, and GET gets it prefixed with "?". For
     * example, JSON "{}" encodes to "e30=", giving "?e30=" for GET.
     */
    private static Object getJrRequestData(UrlFactory urlType, String jsonParams) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{urlType, jsonParams}, null, changeQuickRedirect, true, 946, new Class[]{UrlFactory.class, String.class}, Object.class);
        if (patchResult.isSupported) {
            return patchResult.result;
        }
        Object result;
        if (TextUtils.isEmpty(jsonParams)) {
            result = "";
        } else {
            if (urlType.isPost()) {
                String base64String = new String(Base64.encode(jsonParams.getBytes(), Base64.NO_WRAP));
                result = base64String;
            } else {
                String base64String = "?" + Base64.encodeToString(jsonParams.getBytes(), Base64.NO_WRAP);
                result = base64String.replace("\n", "");
            }
        }
        return result;
    }

    /**
     * Builds the headers for isJrFinance requests. It puts network name, platform and app type,
     * device model, OS release, app version, device token, both partner values and, only while
     * logged in, the session id into a JSON object. That JSON is Base64-encoded without wrapping
     * into the baseParams header, next to a fixed Accept-Language. Returns null for a null context
     * or on JSONException.
     */
    static Map<String, String> getMapHeaders(final Context context) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 947, new Class[]{Context.class}, Map.class);
        if (patchResult.isSupported) {
            return (Map<String, String>) patchResult.result;
        }
        if (context == null) {
            return null;
        }
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("network", NetWorkUtils.getNetWorkName(context));
            jsonObject.put("platformId", 1);
            jsonObject.put("termModel", android.os.Build.MODEL);
            jsonObject.put("termSysVersion", android.os.Build.VERSION.RELEASE);
            jsonObject.put("termAppVersion", "4.1.3");
            jsonObject.put("termId", DeviceToken.getToken(context));
            if (AppConfigLib.isLogin()) {
                jsonObject.put("sessionId", AppConfigLib.getSessionId());
            }
            jsonObject.put("appType", "1");
            // Concatenating with an empty string stores both partner values as JSON strings.
            jsonObject.put("pValue", "" + AppConfigLib.getPartner());
            jsonObject.put("appPValue", "" + AppConfigLib.getAppPartner());
        } catch (JSONException e) {
            return null;
        }

        String baseParam = new String(Base64.encode(jsonObject.toString().getBytes(), Base64.NO_WRAP));
        final Map<String, String> map = new HashMap<>();
        map.put("Accept-Language", "zh-CN,zh;q=0.8,en-US;q=0.6,en;q=0.4");
        map.put("baseParams", baseParam);
        return map;
    }

    static{
        // Runs once when the class loads, before any getHttpExecutor call.
        CALL_BACK_EXECUTOR = new MainThreadExecutor();
    }
}
