/*
 * Carries out a share request on the module's current activity along one of three paths. Channel
 * 10 copies the link and reports through the callback. Requests marked isDrawNative go to the
 * presenter. All others go through ShareUtils after changeInfoToShare converts them.
 */
package com.veltezo.tweeker.rn.module

import com.facebook.react.bridge.Callback
import com.veltezo.app.Utils.CommonUtils
import com.veltezo.app.Utils.DialogUtil
import com.veltezo.app.Utils.ShareUtils
import com.veltezo.app.model.share.ShareParamRequest
import com.veltezo.tweeker.R
import com.veltezo.tweeker.rn.RNUtil

class ShareRunnable (
    private val module: RNUtilModule,
    private val shareParamRequest: ShareParamRequest,
    private val callback: Callback?
) : Runnable {
    override fun run() {
        // channel 10 copies the link to the clipboard instead of sharing
        if (shareParamRequest.shareChannelID == 10) {
            val copyToClipboard = CommonUtils.copyToClipboard(
                module.currentActivity,
                shareParamRequest.link
            )
            // A prompt toast with the matching string shows before the callback fires, and a
            // failed copy reports code 404.
            if (copyToClipboard) {
                DialogUtil.showShortPromptToast(
                    module.currentActivity,
                    module.currentActivity?.getString(R.string.lib_copy_success)
                )
                RNUtil.invokeSuccessCallback(callback)
            } else {
                DialogUtil.showShortPromptToast(
                    module.currentActivity,
                    module.currentActivity?.getString(R.string.lib_copy_failed)
                )
                RNUtil.invokeErrorCallback(callback,404)
            }
            return
        }

        if (shareParamRequest.isDrawNative) {
            // If mPresenter is null, nothing is shared and nothing is reported.
            module.mPresenter?.shareWithNative(module.currentActivity, shareParamRequest)
          return
        }

        // A missing current activity throws KotlinNullPointerException instead of sharing.
        ShareUtils.shareTo(
            module.currentActivity ?: throw KotlinNullPointerException(),
            ShareUtils.changeInfoToShare(shareParamRequest)
        )
    }
}
