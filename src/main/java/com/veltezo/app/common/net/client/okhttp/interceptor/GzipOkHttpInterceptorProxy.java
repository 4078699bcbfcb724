/*
 * Supplies a GzipRequestOkHttpInterceptor as the OkHttp interceptor, creating a new one on each
 * call.
 */
package com.veltezo.app.common.net.client.okhttp.interceptor;

import okhttp3.Interceptor;

/**
 * Gzip 压缩Interceptor
 */
public class GzipOkHttpInterceptorProxy extends OkHttpInterceptorProxy {
    @Override
    public Interceptor getInterceptor() {
        return new GzipRequestOkHttpInterceptor();
    }
}
