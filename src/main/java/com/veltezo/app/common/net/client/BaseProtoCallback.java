/*
 * Loader callback for loaders that already produce the response model, so unlike the JSON callback
 * it does no decoding or status checks. A null response becomes an error carrying the
 * network_exception text; otherwise onResponse receives the object together with a cache flag.
 */
package com.veltezo.app.common.net.client;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.veltezo.app.common.net.model.RestRequestException;
import com.veltezo.tweeker.library.R;

import ralderel.tnclient.RestApiLoader;

/**
 * Loader callback.Use this to handle response from server.
 * @param <D> response object model
 */
public abstract class BaseProtoCallback<D> implements LoaderManager.LoaderCallbacks<D> {
    protected String mErrorMsg = "unknown";
    /**
     * Nothing here changes these defaults except mErrorMsg, so reported errors carry -1 and null
     * data unless a subclass sets them.
     */
    protected int mErrorCode = -1;
    protected boolean mSuccess = false;
    protected Object mErrorData = null;
    private int mLoaderId;

    public abstract Loader<D> createLoader();

    public abstract void onError(RestRequestException error);

    public abstract void onResponse(D response, boolean isFromCache);

    @Override
    public Loader<D> onCreateLoader(int id, Bundle args) {
        return createLoader();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onLoadFinished(Loader<D> loader, D response) {
        if (loader == null) {
            return;
        }
        mLoaderId = loader.getId();
        if (response == null) {
            if (loader.getContext() != null) {
                mErrorMsg = loader.getContext().getString(R.string.network_exception);
            }
            onError(new RestRequestException(mErrorCode, mErrorMsg, mErrorData));
        } else {
            // The cache flag is true only for a RestApiLoader that reports a cached result; every
            // other loader passes false.
            onResponse(response, loader instanceof RestApiLoader && (((RestApiLoader) loader).isFromCache()));
        }
    }

    @Override
    public void onLoaderReset(Loader<D> loader) {
    }

    public int getLoaderId() {
        return mLoaderId;
    }
}
