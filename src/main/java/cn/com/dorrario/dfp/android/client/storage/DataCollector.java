package cn.com.dorrario.dfp.android.client.storage;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.dorrario.dfp.android.common.AppConstants;
import cn.com.dorrario.dfp.android.obj.FingerprintResult;

import java.util.UUID;

/**
 * 本地数据（同步版本）：缓存的指纹 "fingerprint#timestamp#savedAt#sdkVersion"、失败标记、后台采集的特征
 */
public class DataCollector {

    static final String PREFS = "dfp_data";
    private static final String KEY_CACHE = "cache";
    private static final String KEY_FAIL = "failTimestamp";
    private static final String KEY_UDID = "udid";

    private static class InstanceHolder {
        private static final DataCollector INSTANCE = new DataCollector();
    }

    public static DataCollector getInstance() {
        return InstanceHolder.INSTANCE;
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getString(String key, Context context) {
        return prefs(context).getString(key, null);
    }

    public void putString(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    public String getCachedData(Context context) {
        return getString(KEY_CACHE, context);
    }

    public String readCache(Context context) {
        return getCachedData(context);
    }

    public void clearData(Context context) {
        prefs(context).edit().remove(KEY_CACHE).apply();
    }

    public void saveFingerprint(Context context, FingerprintResult result) {
        putString(KEY_CACHE, result.getFingerprint() + "#" + result.getTimestamp() + "#"
                + System.currentTimeMillis() + "#" + AppConstants.VERSION, context);
    }

    public String getFailTimestamp(Context context) {
        return getString(KEY_FAIL, context);
    }

    public void saveTimestamp(Context context, String timestamp) {
        putString(KEY_FAIL, timestamp, context);
    }

    public void clearFailTimestamp(Context context) {
        prefs(context).edit().remove(KEY_FAIL).apply();
    }

    /**
     * 本机标识：首次读取时生成并保存
     */
    public synchronized String getUdid(Context context) {
        String udid = getString(KEY_UDID, context);
        if (udid == null) {
            udid = UUID.randomUUID().toString().replace("-", "");
            putString(KEY_UDID, udid, context);
        }
        return udid;
    }

    /**
     * 后台采集的特征（"music"、"photo"、"coordinate"），未采集时为null
     */
    public String getData(String key, Context context) {
        return getString(key, context);
    }

    /**
     * 后台采集的基站信息（"base" 当前基站、"nearly" 附近基站），未采集时为null
     */
    public String getBaseStation(String key, Context context) {
        return getString(key, context);
    }
}
