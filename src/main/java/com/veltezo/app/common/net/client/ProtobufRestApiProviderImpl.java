/*
 * Lazily created singleton that owns one protobuf REST adapter and hands out cached service
 * proxies. The constructor wires up the endpoint, an OkHttp client, ProtoConverter, the protobuf
 * request interceptor, performance reporting and error handling once. getApiService then creates
 * each interface proxy on its first use and returns that same proxy afterwards.
 */
package com.veltezo.app.common.net.client;

import com.veltezo.app.AppConfigLib;
import com.veltezo.app.utils.NetEventListener;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import ralderel.RestAdapter;
import ralderel.client.OkClient;
import ralderel.tnclient.RestApiProvider;

public final class ProtobufRestApiProviderImpl implements RestApiProvider {
    private static ProtobufRestApiProviderImpl sInstance;
    private final RestAdapter mRestAdapter;
    private final Map<String, Object> mServiceInstances = new HashMap<>();

    private ProtobufRestApiProviderImpl() {
        // A single listener instance is given to both the OkHttp client and the adapter, so both
        // report to the same object. Full logging is enabled only in debug builds.
        NetEventListener listener = new NetEventListener();
        mRestAdapter = new RestAdapter.Builder()
                .setLogLevel(AppConfigLib.isDEBUG() ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .setEndpoint(new ApiEndpoint())
                .setClient(new OkClient(new OkHttpClient().newBuilder().eventListener(listener).build()))
                .setEventListener(listener)
                .setConverter(new ProtoConverter())
                .setRequestInterceptor(new ApiRequestInterceptorProtoBuf())
                .setPerformanceReport(new TNAppInfoSend())
                .setErrorHandler(new TNerrorHandler())
                .build();
    }

    public static ProtobufRestApiProviderImpl getInstance() {
        if (sInstance == null) {
            synchronized (ProtobufRestApiProviderImpl.class) {
                if (sInstance == null) {
                    sInstance = new ProtobufRestApiProviderImpl();
                }
            }
        }
        return sInstance;
    }

    @Override
    public synchronized <T> T getApiService(Class<T> serviceClass) {
        // Proxies are keyed by canonical class name, and the method is synchronized, so concurrent
        // first calls for one interface create it only once.
        T t = (T) mServiceInstances.get(serviceClass.getCanonicalName());
        if (t != null) {
            return t;
        } else {
            T service = mRestAdapter.create(serviceClass);
            mServiceInstances.put(serviceClass.getCanonicalName(), service);
            return service;
        }
    }
}
