/*
 * Success and error callbacks for a request's result, with a cache flag passed on success.
 */
package com.veltezo.app.common.net.client;

import com.veltezo.app.common.net.model.RestRequestException;

/**
 * 请求返回值处理
 */
public abstract class ResCallBack<D> {
    public abstract void onSuccess(D data, boolean isFromCahe);

    public abstract void onError(RestRequestException error);
}
