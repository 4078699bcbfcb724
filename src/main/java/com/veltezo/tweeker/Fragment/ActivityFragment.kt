/*
 * Hosts the React Native component named by ACTIVITY_COMPONENT_NAME from module tekrnactivity,
 * configuring the base fragment in onCreateView.
 */
package com.veltezo.tweeker.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veltezo.tweeker.rn.TNReactNativeFragment

class ActivityFragment : TNReactNativeFragment() {

    //组件相关
    companion object {
        //活动页组件相关
        private const val ACTIVITY_COMPONENT_NAME = "activity"
        private const val ACTIVITY_COMPONENT_MODULE = "tekrnactivity"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs before super.onCreateView, so the component name and module are already set when
        // the base class builds its view.
        initFragment()
        return super.onCreateView(inflater, container, savedInstanceState)
    }


    /**
     * 初始化活动首页
     */
    private fun initFragment() {
        setComponentName(ACTIVITY_COMPONENT_NAME)
        setComponentModule(ACTIVITY_COMPONENT_MODULE)
        // Marks the fragment as visible to the user.
        userVisibleHint = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
