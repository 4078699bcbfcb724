/*
 * Adapts the RequestInterceptor contract to OkHttp: intercept does nothing, and subclasses hand
 * over the real OkHttp Interceptor through getInterceptor.
 */
package com.veltezo.app.common.net.client.okhttp.interceptor;

import okhttp3.Interceptor;

import ralderel.RequestInterceptor;

/**
 * @description 请求拦截代理类
 */
public abstract class OkHttpInterceptorProxy implements RequestInterceptor {

    @Override
    public void intercept(RequestFacade request) {

    }

    public abstract Interceptor getInterceptor();
}
