/*
 * Requests user info from ApiConfigLib.LOGIN_USER_INFO and post-processes it before handing it to
 * a listener. createLoader builds the request, and onResponse passes the decoded result to
 * onUserInfoLoaded. That method derives several flags, stores the partner and user id in
 * AppConfigLib, notifies the listener and destroys loader 10001. onError notifies the listener
 * with null. createLoader, onUserInfoLoaded, onError and getOwnerType each first let a hot patch
 * replace them through PatchProxy.
 */
package com.veltezo.app.processor

import android.support.v4.app.FragmentActivity
import android.support.v4.content.Loader
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.veltezo.app.ApiConfigLib
import com.veltezo.app.AppConfigLib
import com.veltezo.app.Utils.NumberUtil
import com.veltezo.app.common.net.client.BaseLoaderCallback
import com.veltezo.app.common.net.client.RestLoader
import com.veltezo.app.common.net.model.RestRequestException
import com.veltezo.app.model.LoginUserInfo
import com.veltezo.app.model.LoginUserInfoInput
import ralderel.tnobject.BaseServerResponse

class LoginUserInfoLoader(private var activity: FragmentActivity?) : BaseLoaderCallback<LoginUserInfo>(activity) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Null until setListener is called; results that arrive earlier reach no one.
     */
    private var listener: IUserInfoListener? = null
    private val tag: String = LoginUserInfoLoader::class.java.simpleName

    /**
     * Response is the decoded LoginUserInfo, or null.
     */
    override fun onResponse(response: LoginUserInfo?, fromCache: Boolean) {
        onUserInfoLoaded((response as LoginUserInfo?), fromCache)
    }

    fun setListener(listener: IUserInfoListener?) {
        this.listener = listener
    }

    override fun createLoader(): Loader<BaseServerResponse> {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 1452, arrayOf<Class<*>>(), Loader::class.java)
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return result.result as Loader<BaseServerResponse>
        } else {
            val loginUserInfoInput = LoginUserInfoInput()
            loginUserInfoInput.ntkUserId = ""
            loginUserInfoInput.deviceToken = AppConfigLib.getToken()
            return RestLoader.getRequestLoader(this.activity, ApiConfigLib.LOGIN_USER_INFO, loginUserInfoInput)
        }
    }

    fun onUserInfoLoaded(info: LoginUserInfo?, fromCache: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(info, (if (fromCache) 1 else 0).toByte()), this, changeQuickRedirect, false, 1453, arrayOf<Class<*>>(LoginUserInfo::class.java, java.lang.Boolean.TYPE), Void.TYPE).isSupported) {
            return
        } else {
            // A null info skips the derivations below, but it still reaches the listener as null
            // and the loader is still destroyed.
            info?.let {
                it.isTek = it.userType == 1 || it.userType == 2
                // isBlocked must be exactly false; a null isBlocked counts as open only when state
                // is 3.
                it.isShopOpen = it.state == 3 || it.isBlocked == false
                it.ownerType = getOwnerType(it)
                // Example: state 0 gives -1 whatever isBlocked is; state 3 with isBlocked null or
                // false gives 3; state 3 with isBlocked true gives 0.
                it.shopType = if (it.state == 0) -1 else if (!(it.isBlocked ?: false)) it.state else 0
                AppConfigLib.setPartner(NumberUtil.getInteger(it.pValue, 37947))
                AppConfigLib.setUserId(it.veltezoUserId)
            }
            if (this.listener != null) {
                this.listener?.onUserInfoResult(info)
            }
            if (this.activity != null && this.activity?.supportLoaderManager != null) {
                this.activity?.supportLoaderManager?.destroyLoader(10001)
            }
        }
    }

    override fun onError(e: RestRequestException?) {
        if (!PatchProxy.proxy(arrayOf<Any?>(e), this, changeQuickRedirect, false, 1454, arrayOf<Class<*>>(RestRequestException::class.java), Void.TYPE).isSupported) {
            if (this.listener != null) {
                // A failed request reports null, so listeners cannot tell an error from a null
                // response by this argument alone.
                this.listener!!.onUserInfoResult(null)
            }
        }
    }

    // Maps the user type (and the shown owner type for type 1) to the owner type
    fun getOwnerType(userInfo: LoginUserInfo?): Int {
        var ownerType = 1
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(userInfo), this, changeQuickRedirect, false, 1455, arrayOf<Class<*>>(LoginUserInfo::class.java), java.lang.Integer.TYPE)
        if (result.isSupported) {
            return result.result as Int
        } else if (userInfo == null) {
            // A null user maps to 0, the same value as a logged-out user of another type.
            return 0
        } else {
            // Cases: userType 1 gives 2, 3 or 5 for ntkShowOwnerType 1, 2 or anything else.
            // userType 2 gives 4. Any other userType gives 1 when isLogin is true, and 0 when it
            // is false or null.
            when (userInfo.userType) {
                1 -> {
                    ownerType = if (userInfo.ntkShowOwnerType == 1) {
                        2
                    } else {
                        if (userInfo.ntkShowOwnerType == 2) 3 else 5
                    }
                }
                2 -> ownerType = 4
                else -> ownerType = if (userInfo.isLogin == true) 1 else 0
            }
            return ownerType
        }
    }

    /**
     * Receives the processed LoginUserInfo on success, or null on error or an empty response.
     */
    interface IUserInfoListener {
        fun onUserInfoResult(userInfo: LoginUserInfo?)
    }
}
