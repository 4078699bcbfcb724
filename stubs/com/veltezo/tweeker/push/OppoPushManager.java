// Stand-in for the app's OPPO push registration (the OPPO push service SDK is not served): it only keeps whether the
// app is registered, so that PushManager's register and unregister calls run.
package com.veltezo.tweeker.push;

import android.content.Context;

public class OppoPushManager {
    private static OppoPushManager sInstance;
    private boolean mRegistered;

    private OppoPushManager() {
    }

    public static synchronized OppoPushManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OppoPushManager();
        }
        return sInstance;
    }

    public void register() {
        mRegistered = true;
    }

    public void unRegister() {
        mRegistered = false;
    }
}
