/*
 * Reacts to the end of a location attempt by asking PushManager for push tags with the coordinates
 * held in AppConfigLib. It then either passes the located model to MainPresenter or falls back to
 * the default city.
 */
package com.veltezo.tweeker.presenter

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.veltezo.app.AppConfigLib
import com.veltezo.app.common.location.LocationListener
import com.veltezo.app.common.location.LocationModel
import com.veltezo.tweeker.push.PushManager

class LocationCallback(val presenter: MainPresenter): LocationListener {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun onLocationFinished(success: Boolean, model: LocationModel?) {
        if (PatchProxy.proxy(arrayOf<Any?>((if (success) 1 else 0).toByte(), model), this, changeQuickRedirect, false, 2637, arrayOf<Class<*>>(Boolean::class.java, LocationModel::class.java), Void.TYPE).isSupported) {
            return
        }
        // A success flag with a null model counts as a failure.
        if (success && model != null) {
            PushManager.getInstance(presenter.activity).loadPushTag(AppConfigLib.sLat, AppConfigLib.sLng)
            presenter.onLocationLoaded(model)
        } else {
            val instance = PushManager.getInstance(presenter.activity)
            // On failure, tags are requested only when none have been obtained yet, so tags
            // already held are kept.
            if (instance.obtainedTags == null) {
                PushManager.getInstance(presenter.activity).loadPushTag(AppConfigLib.sLat, AppConfigLib.sLng)
            }

            presenter.loadDefaultCity()
        }
    }
}
