/*
 * Configures the base fragment to host the home React Native component and hands it four strings:
 * the current city code and name, each replaced by a string resource when empty, and the default
 * start city code and name from AppConfig.
 */
package com.veltezo.tweeker.Fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veltezo.tweeker.R
import com.veltezo.tweeker.common.AppConfig
import com.veltezo.tweeker.rn.TNReactNativeFragment

class HomeFragment : TNReactNativeFragment() {

    //组件相关
    companion object {
        //首页组件相关
        private const val HOME_COMPONENT_NAME = "home"
        private const val HOME_COMPONENT_MODULE = "tekrnhome"
        private const val HOME_PARAM_LOCAL_CODE = "localcode"
        private const val HOME_PARAM_LOCAL_NAME = "localcityName"
        private const val HOME_PARAM_CITY_CODE = "cityCode"
        private const val HOME_PARAM_CITY_NAME = "cityName"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Must run before super.onCreateView so name, module and params are set when the base view
        // is built.
        initFragment()
        return super.onCreateView(inflater, container, savedInstanceState)
    }


    /**
     * 初始化首页
     */
    private fun initFragment() {
        setComponentName(HOME_COMPONENT_NAME)
        setComponentModule(HOME_COMPONENT_MODULE)
        var params: Bundle = Bundle()
        var localCityCode: String? =  AppConfig.getCurrentCityCode()
        var localCityName: String? = AppConfig.getCurrentCityName()

        // TextUtils.isEmpty treats null and "" alike, so a missing or blank stored city falls back
        // to the resource default.
        params.putString(HOME_PARAM_LOCAL_CODE, if (TextUtils.isEmpty(localCityCode)) getString(R.string.default_city_code) else localCityCode)
        params.putString(HOME_PARAM_LOCAL_NAME, if (TextUtils.isEmpty(localCityName)) getString(R.string.default_city) else localCityName)
        // The start city values are passed as returned, with no fallback when empty.
        params.putString(HOME_PARAM_CITY_CODE, AppConfig.getDefaultStartCityCode())
        params.putString(HOME_PARAM_CITY_NAME, AppConfig.getDefaultStartCityName())
        // Hands over the finished bundle; the four keys above are the names the component
        // receives.
        setComponentParams(params)
        userVisibleHint = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
