/*
 * Applies the result of a city lookup to MainPresenter's shared state and view, and initialises
 * the main fragment last on both success and error.
 */
package com.veltezo.tweeker.presenter

import com.veltezo.app.common.net.model.RestRequestException
import com.veltezo.tweeker.model.CurrentCityData
import com.veltezo.tweeker.model.GPSInputInfo

class CurrentCityHandler internal constructor(
        private val presenter: MainPresenter,
        private val gpsInfo: GPSInputInfo
) : MainPresenter.CityLoadListener {

    override fun onCityLoaded(obj: CurrentCityData) {
        // The pending locationMessage is dropped so it no longer fires after a city arrives.
        presenter.handler.removeMessages(presenter.locationMessage)

        presenter.isLocationTimedOut = true

        // Only 0 selects onCurrentCityLoaded; any other value, not just 1, takes the abroad
        // branch.
        if (gpsInfo.isNeedInternal == 0) {
            presenter.view?.onCurrentCityLoaded(obj)
        } else {
            presenter.view?.onAbroadCurrentCityLoaded(obj)
        }

        presenter.view?.onInitMainFragment()
    }

    override fun onCityError(exception: RestRequestException?) {
        // The flag is true only when isNeedInternal equals 1.
        presenter.dispatchLocationFailure(exception, gpsInfo.isNeedInternal == 1)

        presenter.view?.onInitMainFragment()
    }
}
