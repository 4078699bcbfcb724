package cn.com.dorrario.dfp.android.obj;

import org.json.JSONObject;

/**
 * 服务端返回的设备指纹：{"fingerprint": "...", "timestamp": 过期时间毫秒}
 */
public class FingerprintResult {

    private String fingerprint;
    private long timestamp;

    public static FingerprintResult parse(JSONObject json) {
        FingerprintResult result = new FingerprintResult();
        result.fingerprint = json.isNull("fingerprint") ? null : json.optString("fingerprint");
        result.timestamp = json.optLong("timestamp", -1);
        return result;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
