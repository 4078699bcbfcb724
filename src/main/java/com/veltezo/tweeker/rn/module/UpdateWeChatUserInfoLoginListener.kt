/*
 * Receives the social login result started by UpdateWeChatUserInfoRunnable. It passes a String
 * result to the presenter's updateWexinInfo with the parent's activity and callback.
 */
package com.veltezo.tweeker.rn.module

import android.support.v4.app.FragmentActivity
import com.veltezo.app.sso.SocialShareInterface
import com.veltezo.tweeker.rn.RNUtil

/**
 * 更新登rn微信信息登录回调
 */
class UpdateWeChatUserInfoLoginListener(private val parent:UpdateWeChatUserInfoRunnable) : SocialShareInterface.SocialLoginListener {

    override fun onLoginFailed(loginInfo: Any?) {
        RNUtil.invokeErrorCallback(parent.callback,404)
    }

    override fun onLoginSuccess(loginInfo: Any?) {
        // Any other result type calls neither the presenter nor the callback.
        if (loginInfo is String) {
            parent.module.mPresenter?.updateWexinInfo(parent.activity as? FragmentActivity, loginInfo, parent.callback)
        }
    }


}
