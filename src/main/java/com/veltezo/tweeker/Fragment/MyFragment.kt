/*
 * Hosts the React Native userCenter component from module tekrnmy, configuring the base fragment
 * in onCreateView.
 */
package com.veltezo.tweeker.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veltezo.tweeker.rn.TNReactNativeFragment

class MyFragment : TNReactNativeFragment() {

    //组件相关
    companion object {
        //我的组件相关
        private const val MY_COMPONENT_NAME = "userCenter"
        private const val MY_COMPONENT_MODULE = "tekrnmy"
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
     * 初始化我的页面
     */
    private fun initFragment() {
        setComponentName(MY_COMPONENT_NAME)
        setComponentModule(MY_COMPONENT_MODULE)
        // Marks the fragment as visible to the user.
        userVisibleHint = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
