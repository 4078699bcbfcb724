package com.veltezo.tatracker.aidlservice;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.veltezo.app.ui.common.tautils.IBase;
import com.veltezo.tatracker.ITaTrackerProcessorPassData;

/**
 * The connection to the tracking service: it tells the registered tracker when the service's
 * binder arrives or goes away.
 */
public class VeltezoDataCollectConnection implements ServiceConnection {

    private IBase mObserver;

    public void registerObserver(IBase observer) {
        mObserver = observer;
    }

    public void unRegisterObserver() {
        mObserver = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        IBase observer = mObserver;
        if (observer != null) {
            observer.onServiceConnect(service != null, ITaTrackerProcessorPassData.Stub.asInterface(service));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        IBase observer = mObserver;
        if (observer != null) {
            observer.onServiceConnect(false, null);
        }
    }
}
