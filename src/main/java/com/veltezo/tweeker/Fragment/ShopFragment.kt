/*
 * Hosts the React Native popularize component from module tekrnshop and gives the base fragment a
 * fixed screen name.
 */
package com.veltezo.tweeker.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veltezo.tweeker.rn.TNReactNativeFragment

class ShopFragment : TNReactNativeFragment() {

    //组件相关
    companion object {
        //推广工具组件相关
        private const val SHOP_COMPONENT_NAME = "popularize"
        private const val SHOP_COMPONENT_MODULE = "tekrnshop"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs before super.onCreateView, so the component name and module are set before the base
        // class builds its view.
        initFragment()
        return super.onCreateView(inflater, container, savedInstanceState)
    }


    /**
     * 初始化推广工具
     */
    private fun initFragment() {
        setComponentName(SHOP_COMPONENT_NAME)
        setComponentModule(SHOP_COMPONENT_MODULE)
        userVisibleHint = true
    }

    /**
     * Replaces the base class's screen name with a fixed title string.
     */
    override fun getScreenName(): String {
        return "推广工具"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
