package cn.com.dorrario.dfp.android.client.storage;

import android.content.Context;

import cn.com.dorrario.dfp.android.common.Config;
import cn.com.dorrario.dfp.android.obj.DfpResult;

/**
 * 本地数据（页面生成版本）：缓存的指纹 "dfp#expiry#savedAt#platform#version"
 */
public class DfpStorage {

    /** 写入缓存的SDK版本 */
    static final String VERSION = "4.4.0";
    private static final String KEY_DFP = "dfp";

    private static class InstanceHolder {
        private static final DfpStorage INSTANCE = new DfpStorage();
    }

    public static DfpStorage getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public String getCachedDfp(Context context) {
        return getValue(KEY_DFP, context);
    }

    public String getValue(String key, Context context) {
        return DataCollector.prefs(context).getString(key, null);
    }

    public void saveDfp(Context context, DfpResult result) {
        DataCollector.prefs(context).edit().putString(KEY_DFP, result.getDfp() + "#" + result.getExpiry() + "#"
                + System.currentTimeMillis() + "#" + Config.platform + "#" + VERSION).apply();
    }
}
