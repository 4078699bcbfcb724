/*
 * Gives empty onSuccess and onError bodies so subclasses override only the callbacks they need.
 */
package com.veltezo.app.common.net.client;

import com.veltezo.app.common.net.model.RestRequestException;

/**
 * 空实现的回调，子类按需覆盖
 */
public class TnResponseCallBack<D> extends ResCallBack<D> {
    @Override
    public void onSuccess(D data, boolean isCache) {

    }

    @Override
    public void onError(RestRequestException e) {

    }
}
