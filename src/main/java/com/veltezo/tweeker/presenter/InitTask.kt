/*
 * Runnable run against MainPresenter that checks for an upgrade and then loads splash info, and
 * does nothing if the presenter no longer has both its view and its activity when it runs.
 */
package com.veltezo.tweeker.presenter

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class InitTask(val presenter: MainPresenter): Runnable {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun run() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 2634, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        if (!presenter.hasViewAndActivity()) {
            return
        }

        presenter.checkUpgrade()
        presenter.loadSplashInfo()
    }
}
