/*
 * Requests login user info for an ntkUserId, then fills in derived flags and type codes on the
 * returned object before handing it to the listener. loadUserInfo starts the request with this
 * loader as its callback, and onSuccess or onError then reports to listener. The listener must be
 * set before the response arrives to receive anything. A successful response also updates
 * AppConfig's partner value.
 */
package com.veltezo.tweeker.loader

import android.support.v4.app.FragmentActivity
import com.veltezo.app.Utils.ExtendUtil
import com.veltezo.app.Utils.NumberUtil
import com.veltezo.app.common.net.client.ResCallBack
import com.veltezo.app.common.net.model.RestRequestException
import com.veltezo.app.model.LoginUserInfo
import com.veltezo.tweeker.common.ApiConfig
import com.veltezo.tweeker.common.AppConfig
import com.veltezo.tweeker.model.LoginUserInfoInput

class LoginUserInfoLoader(mActivity: FragmentActivity?) : ResCallBack<LoginUserInfo>() {

    interface UserInfoResultListener {
        fun onUserInfoResult(userInfo: LoginUserInfo?)
    }

    private val tag = LoginUserInfoLoader::class.java.simpleName

    private var activity: FragmentActivity? = mActivity

    var listener: UserInfoResultListener? = null

    fun loadUserInfo(ntkUserId: String) {
        // Without an activity no request starts, so the listener is never called.
        if (activity != null) {
            val loginUserInfoInput = LoginUserInfoInput()
            loginUserInfoInput.ntkUserId = ntkUserId
            ExtendUtil.startRequest(activity, ApiConfig.LOGIN_USER_INFO, loginUserInfoInput, this)
        }
    }

    override fun onError(e: RestRequestException?) {
        // An error reaches the listener as a null user info, the same as a null success payload.
        if (listener != null) {
            listener!!.onUserInfoResult(null)
        }
    }

    override fun onSuccess(data: LoginUserInfo?, isSuccess: Boolean) {
        if (data != null) {
            data.isTek = data.userType == 1 || data.userType == 2
            // The shop counts as open when state is 3 or isBlocked is exactly false, so a null
            // isBlocked with any other state gives closed.
            data.isShopOpen = data.state == 3 || data.isBlocked == false
            data.ownerType = computeOwnerType(data)

            if (data.state == 0) {
                data.shopType = -1
            } else {
                // Example: state 2 with isBlocked null gives shopType 2, and state 2 with
                // isBlocked true gives 0.
                data.shopType = if (data.isBlocked != true) data.state else 0
            }

            // pValue is parsed by NumberUtil, with 37947 passed as its default.
            AppConfig.setPartner(NumberUtil.getInteger(data.pValue, 37947))
        }

        listener?.onUserInfoResult(data)
    }

    private fun computeOwnerType(userInfo: LoginUserInfo?): Int {
        if (userInfo == null) {
            return 0
        }

        when (userInfo!!.userType) {
            1 -> {
                // For userType 1, ntkShowOwnerType 1 maps to 2, 2 maps to 3, and any other value,
                // null included, maps to 5.
                val tag = if (userInfo.ntkShowOwnerType != null) userInfo.ntkShowOwnerType else -1

                return when (tag) {
                    1 -> 2
                    2 -> 3
                    else -> 5
                }
            }

            2 -> return 4

            else -> return if (userInfo!!.isLogin == true) 1 else 0
        }
    }
}
