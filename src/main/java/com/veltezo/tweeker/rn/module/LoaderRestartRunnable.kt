/*
 * Restarts the login user info loader under id 10001 on the module's current activity, and does
 * nothing unless that activity is a FragmentActivity.
 */
package com.veltezo.tweeker.rn.module

import android.support.v4.app.FragmentActivity
import com.veltezo.app.processor.LoginUserInfoLoader

class LoaderRestartRunnable  (private val module: RNUtilModule,private val loginLoader: LoginUserInfoLoader) : Runnable {

    override fun run() {
        if (module.currentActivity is FragmentActivity) {
            (module.currentActivity as FragmentActivity).supportLoaderManager?.restartLoader(10001, null, loginLoader)
        }
    }
}
