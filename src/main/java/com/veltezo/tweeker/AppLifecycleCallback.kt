/*
 * Tracks the app's activities through lifecycle callbacks: weak references kept in creation order
 * give the newest live activity, and a started-minus-stopped counter logs moves between foreground
 * and background.
 */
package com.veltezo.tweeker

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.veltezo.app.Utils.LogUtil
import java.lang.ref.WeakReference
import java.util.ArrayList

class AppLifecycleCallback : Application.ActivityLifecycleCallbacks {

    /**
     * Oldest first; weak references let listed activities still be garbage collected.
     */
    private val activities = ArrayList<WeakReference<Activity>>()

    /**
     * Reads the last added entry, whose referent may already be null if collected.
     */
    fun getTopActivity(): Activity? = if (activities.size == 0) null else activities[activities.size - 1].get()

    fun getCurrentActivity(): Activity? = getTopActivity()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities += WeakReference(activity)
    }

    private var activityStartCount = 0

    override fun onActivityStarted(activity: Activity) {
        // A starting B counts 1, 2, then 1 when A stops, so no transition is logged.
        activityStartCount++
        LogUtil.d(TAG, "${activity.javaClass.simpleName}, $activityStartCount start")
        // Only a move from zero started activities to one counts as returning to the foreground.
        if (activityStartCount == 1) {
            LogUtil.d(TAG, "back to front")
        }
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        activityStartCount--
        LogUtil.d(TAG, "${activity.javaClass.simpleName}, $activityStartCount stop")
        if (activityStartCount == 0) {
            LogUtil.d(TAG, "front to back")
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Scans from the newest end and removes just the first entry whose referent equals the
        // destroyed activity.
        for (i in activities.size - 1 downTo 0) {
            if (activities[i].get() == activity) {
                activities.removeAt(i)
                break
            }
        }
    }

    companion object {
        private const val TAG = "AppLifecycleCallback"
    }

}
