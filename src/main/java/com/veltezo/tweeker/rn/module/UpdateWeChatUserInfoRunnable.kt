/*
 * Starts a social login with share scene 2 on the given activity.
 * UpdateWeChatUserInfoLoginListener then reads module, activity and callback back from this
 * runnable.
 */
package com.veltezo.tweeker.rn.module

import android.app.Activity
import com.facebook.react.bridge.Callback
import com.veltezo.app.Utils.ShareUtils
import com.veltezo.app.sso.model.TNShareInfo

class UpdateWeChatUserInfoRunnable  (
    val module: RNUtilModule,
    val activity: Activity,
    val callback: Callback?
) : Runnable {

    override fun run() {
        val socialOption = TNShareInfo()
        socialOption.shareScene = 2
        ShareUtils.socialLogin(activity, socialOption,UpdateWeChatUserInfoLoginListener(this) )
    }
}
