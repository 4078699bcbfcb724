/*
 * Declares callbacks for an upgrade check result, main fragment setup, loading the current city
 * and the abroad current city (each with a success and a failure variant), and getLocatedCity.
 */
package com.veltezo.tweeker.callback

import com.veltezo.app.common.net.model.RestRequestException
import com.veltezo.tweeker.model.CurrentCityData
import com.veltezo.tweeker.update.model.UpgradeDataInfo

interface MainFragmentCallback {

    fun onCheckUpgrade(upgradeDataInfo: UpgradeDataInfo?)

    fun onInitMainFragment()

    fun onCurrentCityLoaded(data: CurrentCityData?)

    fun onCurrentCityLoadFailed(error: RestRequestException?)

    fun onAbroadCurrentCityLoaded(data: CurrentCityData?)

    fun onAbroadCurrentCityLoadFailed(error: RestRequestException?)

    fun getLocatedCity()
}
