/*
 * Builds request parameters and encodes them as Base64. getParamString adds a timestamp field "r"
 * to a JSON object string and can also add client fields before encoding. Each insert cuts off the
 * last character of the input and appends new fields, so the input must be a one-object JSON
 * string ending in '}'. bitmapToBase64 separately turns an image into Base64 JPEG data.
 */
package com.veltezo.app.common.net;

import android.graphics.Bitmap;
import android.util.Base64;

import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.Utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base64DataUtil - Base64 data utility
 * 
 */
public class Base64DataUtil {

	private static final String LOG_TAG = Base64DataUtil.class.getSimpleName();

	/**
	 * 生成新的JsonString url
	 * 
	 * @param JsonData
	 * @return
	 */
	public static String getParamString(String JsonData,boolean isAddPartner) {
		if (JsonData == null)
			return "";
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("?");
		// The timestamp goes in first, then the client fields; each step relies on the previous
		// result still ending in '}'.
		JsonData = addTimestampToJson(JsonData);
		if(isAddPartner){
			JsonData = addExtendParamToJson(JsonData);
		}
		stringBuilder.append(Base64.encodeToString(
				JsonData.getBytes(), Base64.DEFAULT));

		String paramString = stringBuilder.toString();
		// Base64.DEFAULT breaks lines and ends with a newline, so the newlines are removed to keep
		// the query string on one line.
		paramString = paramString.replace("\n", "");

		return paramString;
	}
	
	/**
	 * 生成新的PostJsonString
	 * @param postData
	 * @return
	 */
	public static String getPostParamString(String postData){
		if(postData==null)
			return "";
		postData=addExtendParamToJson(postData);
		// Unlike getParamString, no timestamp is added and Base64 line breaks are kept.
		return Base64.encodeToString(postData.getBytes(), Base64.DEFAULT);
	}

	/**
	 * 为json添加partner参数
	 * @param jsonData
	 * @return
	 */
	public static String addExtendParamToJson(String jsonData) {
		StringBuilder paramBuilder = new StringBuilder();
		
		// A null or literal "null" input starts a new object. Any other input must be non-empty:
		// {"a":1} becomes {"a":1,"partner":...}.
		if(jsonData==null||"null".equals(jsonData)){
			paramBuilder.append("{\"partner\":");
		}else{
			paramBuilder.append(jsonData.substring(0,jsonData.length()-1));
			paramBuilder.append(",\"partner\":");
		}
		// The partner value is inserted without quotes, so it must already be valid JSON text.
		paramBuilder.append( AppConfigLib.getPartner());
		paramBuilder.append(",\"clientType\":");
		paramBuilder.append(28);
		paramBuilder.append(",\"deviceType\":");
		paramBuilder.append(1);
		paramBuilder.append(",\"version\":\"");
		String version = ExtendUtil.getCurrentVersionName();
		paramBuilder.append(version);
		paramBuilder.append("\",\"_currentCityCode\":\"");
		paramBuilder.append(AppConfigLib.getCurrentCityCode());
		paramBuilder.append("\"}");

		return paramBuilder.toString();
	}

	/**
	 * 为json添加时间戳参数r
	 * @param jsonData
	 * @return
	 */
	public static String addTimestampToJson(String jsonData) {

		StringBuilder r = new StringBuilder();
		if(jsonData==null||"null".equals(jsonData)){
			r.append("{\"r\":\"");
		}else{
			r.append(jsonData.substring(0,jsonData.length()-1));
			r.append(",\"r\":\"");
		}
		// The millisecond time is written as a quoted string, for example {"a":1} becomes
		// {"a":1,"r":"1700000000000"}.
		r.append(System.currentTimeMillis()).append("\"}");
			jsonData = r.toString();
		return jsonData;
	}

	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;

		if (bitmap != null) {
			ByteArrayOutputStream baos = null;
			try {
				baos = new ByteArrayOutputStream();
				// JPEG at quality 100, so any alpha channel is lost.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				// Reading after close works because closing a ByteArrayOutputStream does not
				// discard its buffer.
				result = Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
			} catch (IOException e) {
				LogUtil.e(LOG_TAG, e.getMessage());
			} finally {
				if (baos != null) {
					try {
						baos.flush();
						baos.close();
					} catch (IOException e) {
						LogUtil.e(LOG_TAG, e.getMessage());
					}
				}
			}
		}

		// Null when the bitmap is null or an IOException was logged.
		return result;
	}
}
