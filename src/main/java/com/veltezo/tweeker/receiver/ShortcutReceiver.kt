/*
 * Broadcast receiver for shortcut events that only writes an info log when a broadcast arrives; it
 * reads nothing from the intent and starts no work.
 */
package com.veltezo.tweeker.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.veltezo.app.Utils.LogUtil

class ShortcutReceiver: BroadcastReceiver() {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Tag passed to LogUtil.i so these log lines can be filtered.
         */
        private val TAG = "ShortcutReceiver"
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (PatchProxy.proxy(arrayOf(context, intent), this, changeQuickRedirect, false, 2688, arrayOf<Class<*>>(Context::class.java, Intent::class.java), Void.TYPE).isSupported) {
            return
        }
        LogUtil.i(TAG, "shortcut receiver onReceive")
    }
}
