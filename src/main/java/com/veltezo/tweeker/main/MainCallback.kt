/*
 * Declares the callbacks a main-screen host implements to receive main-fragment setup,
 * located-city requests, domestic and abroad city outcomes, and upgrade-check results. The failure
 * variants take a nullable RestRequestException.
 */
package com.veltezo.tweeker.main

import com.veltezo.app.common.net.model.RestRequestException
import com.veltezo.tweeker.model.CurrentCityData
import com.veltezo.tweeker.update.model.UpgradeDataInfo

interface MainCallback {
    // 初始化主界面
    fun onInitMainFragment()

    // 查询定位数据
    fun getLocatedCity()

    // 定位城市加载成功
    fun onCurrentCityLoaded(data: CurrentCityData?)

    // 定位城市加载失败
    fun onCurrentCityLoadFailed(error: RestRequestException?)

    // 获取检查更新结果
    fun onCheckUpgrade(upgradeDataInfo: UpgradeDataInfo?)

    // 国外定位城市加载成功
    fun onAbroadCurrentCityLoaded(data: CurrentCityData?)

    // 国外定位城市加载失败
    fun onAbroadCurrentCityLoadFailed(error: RestRequestException?)
}
