/*
 * Routes a location result to MainPresenter: a usable model is dispatched, anything else falls
 * back to requestCurrentCity.
 */
package com.veltezo.tweeker.presenter

import com.veltezo.app.common.location.LocationListener
import com.veltezo.app.common.location.LocationModel

class LocationResultHandler internal constructor(private val presenter: MainPresenter) : LocationListener {
    override fun onLocationFinished(isSuccess: Boolean, locationModel: LocationModel?) {
        // A success reported with a null model also falls back.
        if (isSuccess && locationModel != null) {
            presenter.dispatchLocation(locationModel)
        } else {
            presenter.requestCurrentCity()
        }
    }
}
