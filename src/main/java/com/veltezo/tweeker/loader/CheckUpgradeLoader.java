/*
 * Runs an upgrade-check request through a loader and passes the outcome to one listener. Set the
 * input and the listener before the loader is created, because createLoader reads inputInfo at
 * that moment. A successful response is cast to UpgradeDataInfo and passed on, while a request
 * error reaches the listener as a null result.
 */
package com.veltezo.tweeker.loader;

import android.content.Context;
import android.support.v4.content.Loader;

import com.veltezo.app.common.net.client.BaseLoaderCallback;
import com.veltezo.app.common.net.client.RestLoader;
import com.veltezo.app.common.net.model.RestRequestException;
import com.veltezo.tweeker.common.ApiConfig;
import com.veltezo.tweeker.update.model.CheckUpgradeInputInfo;
import com.veltezo.tweeker.update.model.UpgradeDataInfo;

import ralderel.tnobject.BaseServerResponse;

public class CheckUpgradeLoader extends BaseLoaderCallback {
    private Context context;
    
    private CheckUpgradeInputInfo inputInfo;

    private UpgradeCallback callback;
    
    public CheckUpgradeLoader(Context context) {
        this.context = context;
    }
    
    public void setCallback(UpgradeCallback callback) {
        this.callback = callback;
    }

    public void setInputInfo(CheckUpgradeInputInfo inputInfo) {
        this.inputInfo = inputInfo;
    }

    @Override
    public Loader<BaseServerResponse> createLoader() {
        return RestLoader.getRequestLoader(context, ApiConfig.CHECK_UPGRADE, inputInfo);
    }

    @Override
    public void onResponse(Object data, boolean isFromNetwork) {
        // The cast is unchecked, so a response of any other type throws ClassCastException here.
        deliverResult((UpgradeDataInfo) data, isFromNetwork);
    }

    /**
     * If no callback is set, the result is dropped.
     */
    public void deliverResult(UpgradeDataInfo result, boolean showDialog) {
        if(callback!= null) {
            callback.onUpgradeResult(result);
        }
    }
    
    @Override
    public void onError(RestRequestException exception) {
        // The exception is not passed on, so listeners must treat null as failure.
        if(callback!= null) {
            callback.onUpgradeResult(null);
        }
    }
    
    public interface UpgradeCallback {
        void onUpgradeResult(UpgradeDataInfo result);
    }
    
}
