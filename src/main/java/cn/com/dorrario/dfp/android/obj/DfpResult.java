package cn.com.dorrario.dfp.android.obj;

import org.json.JSONObject;

/**
 * 页面返回的设备指纹：{"dfp": "...", "expiry": 过期时间毫秒}
 */
public class DfpResult {

    private String dfp;
    private long expiry;

    public static DfpResult parse(JSONObject json) {
        DfpResult result = new DfpResult();
        result.dfp = json.isNull("dfp") ? null : json.optString("dfp");
        result.expiry = json.optLong("expiry", -1);
        return result;
    }

    public String getDfp() {
        return dfp;
    }

    public long getExpiry() {
        return expiry;
    }
}
