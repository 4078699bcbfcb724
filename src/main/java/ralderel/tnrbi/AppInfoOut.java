package ralderel.tnrbi;

import com.veltezo.app.utils.NetEventListener;

import java.util.HashMap;

/**
 * Builds the report map for a network request. Numeric and boolean values are stored as strings,
 * while returnJsonString and eventTime keep their own types.
 */
public class AppInfoOut {

	/**
	 * 用于reportappinfo统计方法
	 *
	 * @param startTime
	 * @param timecost
	 * @param requestType
	 * @param url
	 * @param jsonString
	 * @param code
	 * @param returnJsonString
	 * @param useDns
	 * @param dnsSuccess
	 * @param appUrl
	 * @return
	 */
	public static HashMap<String, Object> getAppInfoDataV2(long startTime, long timecost, String requestType, String url, String jsonString, int code, Object returnJsonString, boolean useDns, boolean dnsSuccess,
			String appUrl, String headerInfo,boolean connectSuceess) {
		// This overload passes a null eventTime, so the returned map has no "eventTime" key.
		return getAppInfoDataV2(startTime, timecost, requestType, url, jsonString, code, returnJsonString, useDns, dnsSuccess, appUrl, headerInfo,connectSuceess,
				null);
	}

	/***
	 * 这是网络请求最新的参数信息添加
	 * @param startTime
	 * @param timecost
	 * @param requestType
	 * @param url
	 * @param jsonString
	 * @param code
	 * @param returnJsonString
	 * @param useDns
	 * @param dnsSuccess
	 * @param appUrl
	 * @param headerInfo
	 * @param eventTime
	 * @return
	 */

	public static HashMap<String, Object> getAppInfoDataV2(long startTime, long timecost, String requestType, String url, String jsonString, int code, Object returnJsonString, boolean useDns, boolean dnsSuccess,
			String appUrl,  String headerInfo,boolean connectSuceess, NetEventListener.TimingMetrics eventTime) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("startTime", String.valueOf(startTime));
		data.put("timeConsume", String.valueOf(timecost));
		data.put("requestType", requestType);
		data.put("url", url);
		data.put("jsonString", jsonString);
		data.put("code", String.valueOf(code));
		data.put("returnJsonString", returnJsonString);
		data.put("useDNS", String.valueOf(useDns));
		data.put("DNSSuccess", String.valueOf(dnsSuccess));
		// appUrl is stored under the key "sid", not "appUrl".
		data.put("sid", appUrl);
		data.put("headerInfo", headerInfo);
		data.put("reConnection",String.valueOf(connectSuceess));
		// The key is left out entirely rather than mapped to null, so consumers should test for
		// the key's presence.
		if (eventTime != null)
		{
			data.put("eventTime", eventTime);
		}
		return data;
	}


	/**
	 * Returns the text after the first '?'. Null, empty input, no '?', or a trailing '?' all
	 * return null. For example, "a?x=1" returns "x=1".
	 */
	public static String parseQuery(String query) {
		String key = null;
		if(query ==null ||query.length()== 0)
			return key;
		try {
			int index = query.indexOf('?');
			// The index >= length-1 check catches a '?' in the last position, where substring
			// would yield "".
			if(index ==-1 || index >= query.length() -1)
				return key;
			key= query.substring(index +1);
		}catch (Exception e){
			key="";
		}
		return key;

	}

}
