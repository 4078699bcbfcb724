/*
 * Holds one shared RestAdapter that uses a Base64 Gson converter and the fixed ApiEndpoint, and
 * creates service proxies from it. Proxies made without an extra interceptor are cached per
 * interface. Proxies made with an interceptor come from a copied adapter and are built anew on
 * each call.
 */
package com.veltezo.app.common.net.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.utils.NetEventListener;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import ralderel.RequestInterceptor;
import ralderel.RestAdapter;
import ralderel.client.OkClient;
import ralderel.converter.GsonBase64Converter;
import ralderel.tnclient.RestApiProvider;

/**
 * Base64RestApiProviderImpl - 请求接口提供者
 */
public class Base64RestApiProviderImpl implements RestApiProvider {
	private static Base64RestApiProviderImpl sInstance;
	/**
	 * Keyed by the interface's canonical class name, so each interface gets one proxy.
	 */
	private final Map<String, Object> serviceInstances;
	private final RestAdapter restAdapter;

	private Base64RestApiProviderImpl() {
		serviceInstances = new HashMap<String, Object>();
		Gson gson = new GsonBuilder().create();
		NetEventListener netEventListener = new NetEventListener();
		// Full request logging only in debug builds. The same NetEventListener is given to both
		// the OkHttp client and the adapter.
		this.restAdapter = new RestAdapter.Builder().setLogLevel(AppConfigLib.isDEBUG()? 
				RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE).setEndpoint(new ApiEndpoint()).
				setClient(new OkClient(new OkHttpClient().newBuilder().eventListener(netEventListener).build()))
				.setEventListener(netEventListener).setConverter(new GsonBase64Converter(gson))
				.setRequestInterceptor(new Base64ApiRequestInterceptor())
				.setPerformanceReport(new TNAppInfoSend())
				.setErrorHandler(new TNerrorHandler())
				.build();
	}

	public static Base64RestApiProviderImpl getInstance() {
        if (sInstance == null) {
            synchronized (Base64RestApiProviderImpl.class) {
                if (sInstance == null) {
                    sInstance = new Base64RestApiProviderImpl();
                }
            }
        }
        return sInstance;
    }
	
	/**
	 * Synchronized so the lookup and the insert into the HashMap cannot interleave across threads.
	 */
	@Override
	public synchronized <T> T getApiService(Class<T> service) {
		Object instance = this.serviceInstances.get(service.getCanonicalName());
		if (instance != null) {
			return (T) instance;
		}
		final T mApiService = restAdapter.create(service);
		this.serviceInstances.put(service.getCanonicalName(), mApiService);
		return mApiService;
	}
	
	/**
	 * Not cached: each call builds a new adapter copy with this interceptor replacing the default
	 * one.
	 */
	public  <T> T getApiService(Class<T> service, RequestInterceptor requestInterceptor) {
		final T mApiService = restAdapter.newBuilder().setRequestInterceptor(requestInterceptor)
				.build().create(service);
		return mApiService;
	}
}
