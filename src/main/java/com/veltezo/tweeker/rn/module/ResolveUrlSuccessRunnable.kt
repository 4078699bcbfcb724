/*
 * Runnable that sends a ResolveUrlRunnable's boolean outcome to that task's callback through
 * RNUtil.invokeSuccessCallback, so a false result takes the same path as true.
 */
package com.veltezo.tweeker.rn.module

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.veltezo.tweeker.rn.RNUtil

/**
 * 回调解析结果的Runnable
 */

class ResolveUrlSuccessRunnable internal constructor(private val task: ResolveUrlRunnable, private val success: Boolean) : Runnable {

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun run() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2947, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        RNUtil.invokeSuccessCallback(task.callback, success)//回调解析结果
    }
}
