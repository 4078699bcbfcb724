/*
 * Runnable that opens the target of a push notification by resolving extras.jpUrl through
 * RouterUtil. It uses the presenter's activity as read when the task runs, not when it is built.
 */
package com.veltezo.tweeker.presenter

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.veltezo.app.Utils.RouterUtil
import com.veltezo.tweeker.model.push.PushExtras

class PushRouteTask(val presenter: MainPresenter, val extras: PushExtras): Runnable {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun run() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 2640, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        RouterUtil.resolve(presenter.activity, extras.jpUrl)
    }
}
