/*
 * When run, passes the stored request string to d.a.
 */
package com.veltezo.tweeker.rn.module

import com.mic.etoast2.d

class ToastRunnable ( private val request:String) : Runnable {

    override fun run() {
        d.a(request)
    }
}
