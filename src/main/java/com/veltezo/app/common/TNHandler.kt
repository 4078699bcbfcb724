/*
 * Handler base that holds its target weakly and passes each message, with the still-live target,
 * to the subclass's handle.
 */
package com.veltezo.app.common

import android.os.Handler
import android.os.Looper
import android.os.Message

import java.lang.ref.WeakReference

abstract class TNHandler<T> : Handler {
    private var mTargets: WeakReference<T>? = null

    constructor(target: T) {
        mTargets = WeakReference(target)
    }

    constructor(target: T, looper: Looper) : super(looper) {
        mTargets = WeakReference(target)
    }

    abstract fun handle(target: T?, msg: Message?)

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
         // If the target has already been garbage-collected, the message is dropped and handle is
         // not called.
         mTargets!!.get()?.let {
             handle(it, msg)
         }
    }
}
