/*
 * Chooses which splash item to cache once splash info loads. It clears the cached splash, then
 * walks the items in order. It saves, as JSON stamped with the current time, the first item that
 * has a start time, an end time and a picture URL, lies inside its time window, and whose id is
 * not in the stored list of shown ids.
 */
package com.veltezo.tweeker.presenter

import android.text.TextUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.veltezo.app.Utils.FileUtil
import com.veltezo.app.Utils.JsonUtil
import com.veltezo.app.Utils.SharedPreferenceUtil
import com.veltezo.app.Utils.TimeUtilLib
import com.veltezo.tweeker.loader.GetSplashInfoLoader
import com.veltezo.tweeker.model.SplashData

class SplashInfoHandler(val presenter: MainPresenter): GetSplashInfoLoader.SplashCallback {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun onSplashLoaded(data: SplashData?) {
        if (PatchProxy.proxy(arrayOf(data), this, changeQuickRedirect, false, 2633, arrayOf<Class<*>>(SplashData::class.java), Void.TYPE).isSupported) {
            return
        }
        // A null or empty response returns before the cache is cleared, so the previous splash
        // stays.
        if (data == null || data.items.isNullOrEmpty()) {
            return
        }

        // The cache is cleared before the search, so when no item qualifies no splash remains
        // cached.
        FileUtil.deleteCacheFile(presenter.activity, "SPLASH", "SPLASH")
        val showedId = SharedPreferenceUtil.getSharedPreferenceIntList("splash_showed_id", presenter.activity)
        val currentTime = TimeUtilLib.getCurrentTime(presenter.datePattern)

        // cache the first splash that is currently valid and has not been shown yet
        for (splashInfo in data.items!!) {
            val attrObj = splashInfo.attr
            // Both comparisons are strict: under presenter.datePattern, the current time must
            // compare above startTime and below endTime.
            if (attrObj != null &&
                    !TextUtils.isEmpty(attrObj.endTime) && !TextUtils.isEmpty(attrObj.picUrl) &&
                    !TextUtils.isEmpty(attrObj.startTime) &&
                    TimeUtilLib.compareDate(presenter.datePattern, currentTime, attrObj.startTime) > 0 &&
                    TimeUtilLib.compareDate(presenter.datePattern, currentTime, attrObj.endTime) < 0 &&
                    !showedId.contains(splashInfo.id)) {
                FileUtil.saveStringToCache(presenter.activity, "SPLASH", "SPLASH", System.currentTimeMillis(), JsonUtil.encode(splashInfo))
                break
            }
        }
    }
}
