/*
 * Hosts the React Native message component from module tekrnmessage, configuring the base fragment
 * in onCreateView.
 */
package com.veltezo.tweeker.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veltezo.tweeker.rn.TNReactNativeFragment

class MessageFragment : TNReactNativeFragment() {

    //组件相关
    companion object {
        //消息组件相关
        private const val MESSAGE_COMPONENT_NAME = "message"
        private const val MESSAGE_COMPONENT_MODULE = "tekrnmessage"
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
     * 初始化消息页
     */
    private fun initFragment() {
        setComponentName(MESSAGE_COMPONENT_NAME)
        setComponentModule(MESSAGE_COMPONENT_MODULE)
        // Marks the fragment as visible to the user.
        userVisibleHint = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
