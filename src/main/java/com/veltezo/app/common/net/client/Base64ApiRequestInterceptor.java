/*
 * Adds only the user agent and "sessionid" headers; unlike the other interceptors it adds no "c"
 * query parameter.
 */
package com.veltezo.app.common.net.client;

import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.ExtendUtil;

import ralderel.RequestInterceptor;

public class Base64ApiRequestInterceptor implements RequestInterceptor {

	@Override
	public void intercept(RequestFacade request) {
		request.addHeader("User-Agent", ExtendUtil.getUserAgent());
		request.addHeader("sessionid",AppConfigLib.getSessionId());
	}

}
