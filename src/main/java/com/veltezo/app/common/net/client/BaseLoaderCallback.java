/*
 * Turns the support LoaderManager callbacks into typed success and error calls for JSON responses.
 * A subclass supplies the loader through createLoader, and onCreateLoader returns it unchanged.
 * When the load finishes, onLoadFinished copies the BaseServerResponse status fields into the
 * protected fields, decodes data into the type argument that getType finds, and calls either
 * onResponse or onError. Error code 710114 also routes the user through ClientUtil.onNotLogin
 * before the error is reported.
 */
package com.veltezo.app.common.net.client;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.veltezo.app.Utils.JsonUtil;
import com.veltezo.app.common.net.model.RestRequestException;
import com.veltezo.tweeker.library.R;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import ralderel.tnobject.BaseServerResponse;

/**
 * Loader callback.Use this to handle response from server.
 *
 * @param <D> response object model
 */
public abstract class BaseLoaderCallback<D> implements LoaderManager.LoaderCallbacks<BaseServerResponse> {

    /**
     * Only a non-null result overwrites these fields, so a null result reports the previous load's
     * code and data. On the first load a null result gives -1 and null, but after a failure with
     * code 5 a later null result reports 5 with the network message.
     */
    protected String mErrorMsg = "unknown";
    protected int mErrorCode = -1;
    protected boolean mSuccess = false;
    protected Object mErrorData = null;
    private int mLoaderId;
    private Context mContext;

    public BaseLoaderCallback() {

    }

    public BaseLoaderCallback(Context context) {
        mContext = context;
    }

    public abstract Loader<BaseServerResponse> createLoader();

    public abstract void onError(RestRequestException error);

    public abstract void onResponse(D t, boolean isFromCache);

    public void onNotLogin(Context context) {
        if (context != null && mContext != null) {
            return;
        }
    }

    @Override
    public Loader<BaseServerResponse> onCreateLoader(int id, Bundle args) {
        return createLoader();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onLoadFinished(Loader<BaseServerResponse> loader, BaseServerResponse result) {

        if (loader == null) {
            return;
        }
        // Recorded before the null checks, so getLoaderId reflects the latest finished loader even
        // when it failed; it stays 0 until then.
        mLoaderId = loader.getId();

        if (result == null) {
            if (loader.getContext() != null) {
                // Without a loader context, the message keeps its previous value, which is
                // "unknown" on the first load.
                mErrorMsg = loader.getContext().getString(R.string.network_exception);
            }

            onError(new RestRequestException(mErrorCode, mErrorMsg, mErrorData));
            return;
        }

        mErrorCode = result.errorCode;
        mSuccess = result.success;
        mErrorData = result.errorData;
        mErrorMsg = result.msg;

        if (result.success) {
            D tResult = null;
            try {
                // Any decoding failure is reported as code 900 with the server's message, and
                // onResponse is skipped.
                tResult = (D) JsonUtil.decode(result.data, getType());
            } catch (Exception e) {
                onError(new RestRequestException(900, mErrorMsg, mErrorData));
                return;
            }
            onResponse(tResult, result.isFromCache);
        } else {
            // not login
            if (result.errorCode == 710114) {
                // Uses the constructor's context if there is one and otherwise the loader's;
                // ClientUtil ignores a null context.
                ClientUtil.onNotLogin(mContext != null ? mContext : loader.getContext());
            }

            if (result.errorData == null) {
                mErrorData = result.data;
            }
            // error
            onError(new RestRequestException(mErrorCode, mErrorMsg, mErrorData));
        }
    }

    @Override
    public void onLoaderReset(Loader<BaseServerResponse> loader) {
    }

    public int getLoaderId() {
        return mLoaderId;
    }

    /**
     * @return response model type parameter
     */
    public Type getType() {
        Type parameterizedType;
        // Walks up from the runtime class until it reaches a parameterized superclass and returns
        // that superclass's first type argument, e.g. User for new BaseLoaderCallback<User>(){}.
        // It stops at the nearest parameterized superclass, so a subclass of Base<String>, where
        // Base<T> extends BaseLoaderCallback<T>, yields String. A raw subclass reaches
        // BaseLoaderCallback as a plain Class and throws.
        Type superClass = getClass().getGenericSuperclass();
        while (superClass instanceof Class
                && !superClass.equals(BaseLoaderCallback.class)) {
            superClass = ((Class<?>) superClass).getGenericSuperclass();
        }
        if (superClass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        parameterizedType = ((ParameterizedType) superClass)
                .getActualTypeArguments()[0];

        return parameterizedType;
    }
}
