package ralderel.tnclient;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import ralderel.tnobject.BaseServerResponse;

/**
 * A Loader that runs one service call (call()) in the background and keeps its answer; a failed call answers null.
 *
 * @param <D> the answer
 * @param <S> the service that call() uses
 */
public abstract class RestApiLoader<D, S> extends AsyncTaskLoader<D> {
    protected final S mService;
    private D mData;

    public RestApiLoader(Context context, S service) {
        super(context);
        mService = service;
    }

    public abstract D call();

    @Override
    public D loadInBackground() {
        try {
            return call();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public boolean isFromCache() {
        return mData instanceof BaseServerResponse && ((BaseServerResponse) mData).isFromCache;
    }

    @Override
    public void deliverResult(D data) {
        if (isReset()) {
            return;
        }
        mData = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mData != null) {
            deliverResult(mData);
        }
        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        mData = null;
    }
}
