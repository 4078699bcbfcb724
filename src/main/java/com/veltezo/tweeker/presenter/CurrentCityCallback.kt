/*
 * Delivers the current-city lookup result from MainPresenter's locating flow to its view. Success
 * and failure both end in onInitMainFragment, so the main fragment is set up either way. The view
 * is read with safe calls, so nothing is shown once it is null.
 */
package com.veltezo.tweeker.presenter

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.veltezo.app.common.net.model.RestRequestException
import com.veltezo.tweeker.model.CurrentCityData
import com.veltezo.tweeker.model.GPSInputInfo

class CurrentCityCallback(val presenter: MainPresenter, val info:GPSInputInfo): MainPresenter.LocatedCityCallback {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun onCityLoaded(data: CurrentCityData) {
        if (PatchProxy.proxy(arrayOf(data), this, changeQuickRedirect, false, 2635, arrayOf<Class<*>>(CurrentCityData::class.java), Void.TYPE).isSupported) {
            return
        }

        // Drops the queued LOCATION_TIMEOUT_WHAT message so the timeout cannot fire after a result
        // has arrived.
        presenter.handler.removeMessages(MainPresenter.LOCATION_TIMEOUT_WHAT)
        presenter.locationDone = true
        // Only 0 takes the domestic callback; any other value goes to the abroad one.
        if (info.isNeedInternal == 0) {
            presenter.view?.onCurrentCityLoaded(data)
        } else {
            presenter.view?.onAbroadCurrentCityLoaded(data)
        }

        presenter.view?.onInitMainFragment()
    }

    override fun onCityLoadFailed(e: RestRequestException?) {
        if (PatchProxy.proxy(arrayOf(e), this, changeQuickRedirect, false, 2636, arrayOf<Class<*>>(RestRequestException::class.java), Void.TYPE).isSupported) {
            return
        }
        presenter.onLocationFailed(e, info.isNeedInternal == 1)
        presenter.view?.onInitMainFragment()
    }
}
