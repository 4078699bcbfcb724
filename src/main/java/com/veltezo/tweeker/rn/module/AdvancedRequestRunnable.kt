/*
 * Runnable that starts an AdvancedRequestLoaderCallback on the current activity's support
 * LoaderManager, using that callback's hash code as the loader id.
 */
package com.veltezo.tweeker.rn.module

import android.support.v4.app.FragmentActivity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 外部请求任务
 */

class AdvancedRequestRunnable internal constructor(
    private val module: RNUtilModule,
    private val loader: AdvancedRequestLoaderCallback
) : Runnable {
    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun run() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2933, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // Without a FragmentActivity nothing starts and the callback never fires; restartLoader
        // replaces any loader with the same id, so running this again restarts the request.
        if (module.currentActivity is FragmentActivity) {
            (module.currentActivity as FragmentActivity).supportLoaderManager.
                    restartLoader(Integer.valueOf(loader.hashCode()), null, loader)
        }
    }
}
