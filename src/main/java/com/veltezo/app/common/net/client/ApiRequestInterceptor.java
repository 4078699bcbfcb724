/*
 * Adds the user agent and session id headers to each request, plus a query parameter "c" holding
 * client details as JSON. The protobuf interceptor reuses the static builder for that JSON.
 */
package com.veltezo.app.common.net.client;

import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.Utils.JsonUtil;
import com.veltezo.app.Utils.NumberUtil;
import com.veltezo.app.common.net.model.HttpRequestExtendParam;

import ralderel.RequestInterceptor;

/**
 * ApiRequestInterceptor - api请求拦截器
 */
public class ApiRequestInterceptor implements RequestInterceptor {

	/**
	 * 请求拦截
	 */
	@Override
	public void intercept(RequestFacade request) {
		request.addHeader("User-Agent", ExtendUtil.getUserAgent());
		request.addHeader("sessionId",AppConfigLib.getSessionId());
		request.addQueryParam("c", getNewSchemaExtendParamJson());
	}
	
	
	/**
	 * 生成请求参数
	 * @return
	 */
	public static String getNewSchemaExtendParamJson(){
		String result = "";
		try{
			HttpRequestExtendParam extendParam = new HttpRequestExtendParam();
			extendParam.setCt(28);
			extendParam.setDt(1);
			// 2500 is passed to NumberUtil as the fallback value for the configured start city
			// code.
			extendParam.setCc(NumberUtil.getInteger(AppConfigLib.getDefaultStartCityCode(),2500));
			extendParam.setV(ExtendUtil.getCurrentVersionName());
			extendParam.setP(AppConfigLib.getPartner());
			extendParam.setAp(AppConfigLib.getAppPartner());
			extendParam.setOv(0);
			// Any RuntimeException while building or encoding leaves the result as "", so "c" is
			// then sent empty.
			result = JsonUtil.encode(extendParam);
		}catch(RuntimeException e){
		}
		return result;
	}

}
