package com.veltezo.tatracker.config;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.veltezo.app.ui.common.tautils.TATracker;

/**
 * Counts the started activities of the process. When the last one stops, the app has gone to the
 * background, and the records still waiting for a full batch are sent at once.
 */
public class ActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    private static final ActivityLifecycleCallback sInstance = new ActivityLifecycleCallback();

    private int mStartedCount;

    private ActivityLifecycleCallback() {
    }

    public static ActivityLifecycleCallback getInstance() {
        return sInstance;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mStartedCount > 0 && --mStartedCount == 0) {
            TATracker.getInstance().immediatelySendAllMessage();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
