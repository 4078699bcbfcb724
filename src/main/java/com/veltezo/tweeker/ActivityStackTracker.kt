/*
 * Keeps weak references to activities in the order they are created, so that the newest one still
 * tracked can be returned as the top. It also counts started activities to log when the app moves
 * between foreground and background. The list and the counter change only through the lifecycle
 * callbacks.
 */
package com.veltezo.tweeker

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.veltezo.app.Utils.LogUtil

import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * Activity生命周期管理，可获取Activity堆栈信息
 */
class ActivityStackTracker() : Application.ActivityLifecycleCallbacks{

    /**
     * Weak references keep this list from holding activities in memory; onActivityDestroyed
     * removes each one's entry.
     */
    private val activityRefs: ArrayList<WeakReference<Activity>> = ArrayList<WeakReference<Activity>>()
    private var startedCount = 0

    /**
     * 获取Activity堆栈中顶部的Activity
     */
    fun getTopActivity(): Activity? {
        if (activityRefs.size == 0) {
            return null
        }
        // If the newest entry's activity has already been collected, this returns null and does
        // not fall back to older entries.
        return activityRefs[activityRefs.size - 1].get()
    }


    /**
     * 获取当前界面对应的Activity
     */
    fun getCurrentActivity(): Activity? {
        return getTopActivity()
    }


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityRefs.add(WeakReference(activity))
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        LogUtil.d(TAG, activity.javaClass.simpleName + ", " + startedCount + " start")
        // A count going from 0 to 1 means the first started activity after none were started.
        if (startedCount == 1) {
            LogUtil.d(TAG, "back to front")
        }
    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {
        startedCount--
        LogUtil.d(TAG, activity.javaClass.simpleName + ", " + startedCount + " stop")
        if (startedCount == 0) {
            LogUtil.d(TAG, "front to back")
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        // The search runs from the end because the destroyed activity is usually among the newest,
        // and it removes only the first match found.
        for (i in activityRefs.size - 1 downTo 0) {
            if (activityRefs[i].get() === activity) {
                activityRefs.removeAt(i)
                return
            }
        }
    }

    companion object {
        private val TAG: String = ActivityStackTracker::class.java.simpleName
    }

}
