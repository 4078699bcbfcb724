/*
 * Obtains a device fingerprint for a caller, either from a cached entry or by collecting device
 * features and handing them to a WebView page that reports back through the callback. requestDfp
 * is the entry point: a non-immediate call tries getCache first, and otherwise the shared
 * RequestState.ready flag acts as a gate so only one WebView request runs at a time. The gate is
 * cleared here before a request starts and is set again here on error or by DfpWebView when a
 * result or timeout arrives. setUrl and setCustomerId write global Config fields that later
 * requests read.
 */
package cn.com.dorrario.dfp.android.client.generator;

import android.annotation.SuppressLint;
import android.content.Context;

import cn.com.dorrario.dfp.android.common.Config;
import cn.com.dorrario.dfp.android.common.Logger;
import cn.com.dorrario.dfp.android.client.storage.DfpStorage;
import cn.com.dorrario.dfp.android.client.web.DfpWebView;
import cn.com.dorrario.dfp.android.client.web.RequestState;
import cn.com.dorrario.dfp.android.client.feature.FeatureCollection;
import cn.com.dorrario.dfp.android.obj.DfpRequest;
import cn.com.dorrario.dfp.android.obj.customer.DFPCallback;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class DfpGenerator {

    /**
     * 单例持有者
     */
    private static class InstanceHolder {
        /**
         * The JVM initializes this holder only on first access from getInstance, so the single
         * instance is created once and lazily.
         */
        public final static DfpGenerator INSTANCE = new DfpGenerator();
    }

    /**
     * 单例模式
     *
     * @return 类实例
     */
    public static DfpGenerator getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 打包数据
     *
     * @param featureMap 特征信息
     * @return DfpRequest
     */
    private DfpRequest buildPackage(Map<String, String> featureMap) {
        Logger.logDebug("customerGetDFP-----", "packageMessage-----", " ");
        DfpRequest request = new DfpRequest();
        request.setPlatform(Config.platform);
        request.setParams(serialize(featureMap));
        return request;
    }

    /**
     * 序列化Map
     *
     * @param featureMap map
     * @return String
     */
    private String serialize(Map<String, String> featureMap) {
        Logger.logDebug("customerGetDFP-----", "internalStr-----", " ");
        // Copying into a TreeMap sorts entries by key, so the same features always serialize in
        // the same order.
        Map<String, String> treeMap = new TreeMap<>(featureMap);

        Set<Map.Entry<String, String>> es = treeMap.entrySet();
        Iterator<Map.Entry<String, String>> it = es.iterator();
        StringBuilder sbuilder = new StringBuilder();
        while (it.hasNext()) {
            Map.Entry<String, String> m = it.next();
            if (m.getValue() != null && !m.getValue().equals("")) {
                // Spaces are stripped from values and nothing is escaped, so an '=' or '&' inside
                // a value passes through unchanged; for {b:"x y", a:"1", c:""} the builder holds
                // "a=1&b=xy&".
                sbuilder.append(m.getKey() + "=" + m.getValue().replace(" ", "") + "&");
            }
        }
        // Drops the trailing '&' left by the loop, turning "a=1&b=xy&" into "a=1&b=xy".
        return (sbuilder.toString().substring(0, sbuilder.length() - 1));
    }


    /**
     * 收集设备信息
     *
     * @param context 上下文
     * @return Map
     */
    private Map<String, String> collectFeatures(Context context) {
        Logger.logDebug("customerGetDFP-----", "collectFeature-----", " ");
        // 收集设备信息
        FeatureCollection collection = new FeatureCollection(context);

        Map<String, String> featureMap = collection.collectDeviceInfo();
        return featureMap;
    }

    /**
     * 获取本地缓存
     *
     * @param context 上下文
     * @return 本地缓存
     */
    public String getCache(Context context) {
        Logger.logDebug("customerGetDFP-----", "getCache-----", "");
        String dfpStr = DfpStorage.getInstance().getCachedDfp(context);

        // The cached entry must split into exactly five '#'-separated fields; field 0 is the
        // fingerprint, field 1 the expiry and field 4 the version, and fields 2 and 3 are not read
        // here. Because split drops trailing empty strings, "a#b#c#d#" yields four parts and is
        // rejected.
        if (null == dfpStr || dfpStr.isEmpty() || dfpStr.split("#").length != 5) {
            return null;
        }

        String cachedDfp = dfpStr.split("#")[0];
        String cachedExpire = dfpStr.split("#")[1];
        String version = dfpStr.split("#")[4];

        // The cache is used only when the expiry is more than 15 minutes away, the fingerprint is
        // non-empty and the version matches.
        if (!DfpValidator.isNotExpired(cachedExpire)
                || !DfpValidator.isLocalDfpValid(cachedDfp)
                || !DfpValidator.isVersionSupported(version)) {
            return null;
        }

        Logger.logDebug("customerGetDFP-----", "getCache-----", "get Cache Success");
        return cachedDfp;
    }

    /**
     * 发送请求
     *
     * @param context 上下文
     */
    @SuppressLint("JavascriptInterface")
    public synchronized void requestDfp(long timeoutMillis, Context context, boolean isRightNow, final DFPCallback callback) {
        try {
            if (context == null) {
                Logger.logError("customerGetDFP-----", "GeneratorManager-----", "mContext is null");
                callback.onFailed("mContext is null");
                return;
            }

            // isRightNow bypasses the cache and always goes to the WebView.
            if (!isRightNow) {
                String dfp = getCache(context);
                if (dfp != null && !dfp.isEmpty()) {
                    RequestState.ready = true;
                    callback.onSuccess(dfp);
                    return;
                }
            }

            // A false flag means an earlier request has not finished, so this one is refused
            // rather than queued.
            if (RequestState.ready) {
                RequestState.ready = false;
            } else {
                callback.onFailed("Request on wait");
                Logger.logWarn("customerGetDFP-----", "GeneratorManager-----", "Exception-----" + "Request on wait");
                return;
            }

            // 设备信息采集
            Map<String, String> map = collectFeatures(context);

            // 打包，序列化
            DfpRequest pack = buildPackage(map);
            // 转JSON
            JSONObject planJson = new JSONObject(DfpRequest.toJson(pack));
            DfpWebView dfpWebView = new DfpWebView(context);
            // loadPage returns at once; the outcome reaches the callback later from the timer or
            // the page's bridge.
            dfpWebView.loadPage(planJson, "AND", callback, timeoutMillis);
        } catch (Throwable e) {

            if (e.getMessage() != null) {
                Logger.logError("customerGetDFP-----", "GeneratorManager-----", "Exception-----" + e.getMessage());
            }
            // No WebView will report for this request, so the gate is reopened here to let the
            // next call proceed.
            RequestState.ready = true;
            callback.onFailed("Request Exception");

        }
    }

    /**
     * 配置接口url
     */
    public void setUrl(String url) {
        // An empty value is only logged; it is still stored.
        if (url.equals("")) {
            Logger.logError("customerGetDFP-----", "setURL-----", "url is empty");
        }
        Config.url = url;
    }

    /**
     * 配置接口custid
     */
    public void setCustomerId(String custid) {
        if (custid.equals("")) {
            Logger.logError("customerGetDFP-----", "setCustID-----", "custid is empty");
        }
        Config.custId = custid;
    }

}
