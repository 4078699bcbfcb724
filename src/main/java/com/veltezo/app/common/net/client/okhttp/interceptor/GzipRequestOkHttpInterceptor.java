/*
 * Compresses outgoing request bodies with gzip before they are sent. Requests with no body, or
 * with a Content-Encoding header already set, pass through unchanged. Other requests get a gzip
 * Content-Encoding header and a wrapped body that streams the original through a GzipSink.
 */
package com.veltezo.app.common.net.client.okhttp.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * GZIP请求体压缩拦截器 */
public class GzipRequestOkHttpInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // Skipping requests that already declare an encoding keeps a body from being compressed
        // twice.
        if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
            return chain.proceed(originalRequest);
        }

        // Passing the original method keeps the HTTP verb while only the body is replaced.
        Request request = originalRequest.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(originalRequest.method(), gzip(originalRequest.body()))
                .build();
        return chain.proceed(request);
    }

    private RequestBody gzip(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return -1; // We don't know the compressed length in advance!
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing flushes the remaining deflated bytes and writes the gzip trailer,
                // without which the server would receive a truncated stream.
                gzipSink.close();
            }
        };
    }
}
