/*
 * Answers the login user info loader. A logged-in user is stored through the presenter, then the
 * optional callback gets either the user info or error 404.
 */
package com.veltezo.tweeker.rn.module

import android.support.v4.app.FragmentActivity
import com.facebook.react.bridge.Callback
import com.veltezo.app.model.LoginUserInfo
import com.veltezo.app.processor.LoginUserInfoLoader
import com.veltezo.tweeker.rn.RNUtil

class UpdateUserInfoCallback (
    private val module:RNUtilModule,
    private val loginLoader:LoginUserInfoLoader,
    private val callback: Callback?
) : LoginUserInfoLoader.IUserInfoListener {

    override fun onUserInfoResult(userInfo: LoginUserInfo?) {
        if (userInfo != null) {
            if (userInfo.isLogin == true) {
                module.mPresenter?.saveLoginUserInfo(module.currentActivity as? FragmentActivity, userInfo)
            }
            // getOwnerType(null) runs on both the success and the null branch, always before the
            // callback is invoked.
            loginLoader.getOwnerType(null)
            RNUtil.invokeSuccessCallback(callback,userInfo)
            return
        }
        loginLoader.getOwnerType(null)
        RNUtil.invokeErrorCallback(callback,404)
    }


}
