/*
 * Sends the same "c" parameter as ApiRequestInterceptor, but names the session header "sessionid"
 * and asks for protobuf responses through Accept.
 */
package com.veltezo.app.common.net.client;

import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.ExtendUtil;

import ralderel.RequestInterceptor;

/**
 * ApiRequestInterceptorProtoBuf - api请求拦截器
 */
public class ApiRequestInterceptorProtoBuf implements RequestInterceptor {

	/**
	 * 请求拦截
	 */
	@Override
	public void intercept(RequestFacade request) {
		request.addHeader("User-Agent", ExtendUtil.getUserAgent());
		request.addHeader("sessionid",AppConfigLib.getSessionId());
		request.addHeader("Accept","application/x-protobuf");
		request.addQueryParam("c", ApiRequestInterceptor.getNewSchemaExtendParamJson());
	}
	
	
}
