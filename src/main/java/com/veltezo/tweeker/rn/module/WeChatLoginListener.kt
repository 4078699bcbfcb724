/*
 * Receives the social login result started by WeChatLoginRunnable. A String result goes to the
 * presenter's loginByAuthCode, and a failure gives the callback 404.
 */
package com.veltezo.tweeker.rn.module

import android.support.v4.app.FragmentActivity
import com.veltezo.app.sso.SocialShareInterface
import com.veltezo.tweeker.rn.RNUtil

/**
 * 微信登录回调
 */
class WeChatLoginListener(private val parent: WeChatLoginRunnable) : SocialShareInterface.SocialLoginListener {

    override fun onLoginFailed(loginInfo: Any?) {
        RNUtil.invokeErrorCallback(parent.callback,404)
    }

    override fun onLoginSuccess(loginInfo: Any?) {

        if (loginInfo is String) {
            parent.module.mPresenter?.loginByAuthCode(parent.activity as? FragmentActivity, loginInfo, parent.callback)
        }

    }

}
