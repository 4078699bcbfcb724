/*
 * Fetches a passport token through the REST loader framework and hands the result to a single
 * listener. createLoader builds the request from the session input, a success flows through
 * onResponse into deliverToken, and an error reaches the listener as a null token.
 */
package com.veltezo.app.processor;

import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;

import com.veltezo.app.ApiConfigLib;
import com.veltezo.app.common.net.client.BaseLoaderCallback;
import com.veltezo.app.common.net.client.RestLoader;
import com.veltezo.app.common.net.model.RestRequestException;
import com.veltezo.app.model.PassportTokenData;
import com.veltezo.app.model.SessionInputInfo;

import ralderel.tnobject.BaseServerResponse;

public class PassportTokenLoader extends BaseLoaderCallback<PassportTokenData> {
    private TokenLoadedListener listener;
    private FragmentActivity activity;
    private SessionInputInfo sessionInput;

    public static interface TokenLoadedListener {
        void onTokenLoaded (PassportTokenData data);
    }

    public PassportTokenLoader(FragmentActivity activity, TokenLoadedListener listener,
			SessionInputInfo sessionInput) {
        this.activity = activity;
        this.listener = listener;
        this.sessionInput = sessionInput;
    }

    @Override
    public void onResponse(PassportTokenData data, boolean isCache) {
        deliverToken(data, isCache);
    }

    @Override
    public Loader<BaseServerResponse> createLoader() {
        return RestLoader.getRequestLoader(activity,
                ApiConfigLib.PASSWORD_TOKEN, sessionInput);
    }

    /**
     * The listener is called before the loader with id 1001 is destroyed, and the loader is
     * destroyed only when a listener is set; the isCache flag does not change delivery.
     */
    public void deliverToken(PassportTokenData data, boolean isCache) {
        if (listener != null) {
            listener.onTokenLoaded(data);
            activity.getSupportLoaderManager().destroyLoader(1001);
        }
    }

    @Override
    public void onError(RestRequestException requestException) {
        // A null token is the only failure signal, so listeners must check for null.
        if (listener != null) {
            listener.onTokenLoaded(null);
        }
    }
}
