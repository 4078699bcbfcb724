/*
 * Lazily created singleton for the JSON REST adapter. It is built like the protobuf provider but
 * uses a Gson converter and ApiRequestInterceptor, and it keeps its OkHttp client for getClient.
 * The single-argument getApiService caches one proxy per interface, while the two overloads build
 * a fresh adapter on every call and cache nothing.
 */
package com.veltezo.app.common.net.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.utils.NetEventListener;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import ralderel.RequestInterceptor;
import ralderel.RestAdapter;
import ralderel.client.OkClient;
import ralderel.converter.GsonConverter;
import ralderel.tnclient.RestApiProvider;

public class RestApiProviderImpl implements RestApiProvider {
    private static RestApiProviderImpl sInstance;
    private final RestAdapter restAdapter;
    private final Map<String, Object> serviceInstances = new HashMap<>();

    private OkHttpClient mClient;

    private RestApiProviderImpl() {
        Gson gson = new GsonBuilder().create();
        NetEventListener listener = new NetEventListener();
        // Kept in a field so that getClient returns the same client the adapter uses.
        mClient = new OkHttpClient().newBuilder().eventListener(listener).build();
        restAdapter = new RestAdapter.Builder()
                .setLogLevel(AppConfigLib.isDEBUG() ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .setEndpoint(new ApiEndpoint())
                .setClient(new OkClient(mClient))
                .setEventListener(listener)
                .setConverter(new GsonConverter(gson))
                .setRequestInterceptor(new ApiRequestInterceptor())
                .setPerformanceReport(new TNAppInfoSend())
                .setErrorHandler(new TNerrorHandler())
                .build();
    }

    public static RestApiProviderImpl getInstance() {
        if (sInstance == null) {
            synchronized (RestApiProviderImpl.class) {
                if (sInstance == null) {
                    sInstance = new RestApiProviderImpl();
                }
            }
        }
        return sInstance;
    }

    @Override
    public synchronized <T> T getApiService(Class<T> serviceClass) {
        T t = (T) serviceInstances.get(serviceClass.getCanonicalName());
        if (t != null) {
            return t;
        } else {
            T service = restAdapter.create(serviceClass);
            serviceInstances.put(serviceClass.getCanonicalName(), service);
            return service;
        }
    }

    public <T> T getApiService(Class<T> serviceClass, RequestInterceptor interceptor) {
        // Each call builds a new adapter with this interceptor set and returns an uncached proxy,
        // so repeated calls create repeated adapters.
        return restAdapter.newBuilder().setRequestInterceptor(interceptor).build().create(serviceClass);
    }


    public <T> T getApiService(Class<T> serviceClass, Interceptor interceptor) {
        // The new client carries only the given interceptor and lacks mClient's event listener. It
        // becomes the client of a new adapter whose proxy is not cached.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();

        return restAdapter.newBuilder().setClient(new OkClient(client)).build().create(serviceClass);
    }

    public OkHttpClient getClient() {
        return mClient;
    }

}
