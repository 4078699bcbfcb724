/*
 * Hosts a React Native component in an activity with a fade exit. The base activity supplies the
 * component name and module, and this class derives the bundle path from the module.
 * initContentView binds the root view and creates an RNHandler. A HideShareDialogEvent closes the
 * activity by sending HIDE_SHARE to that handler, which calls finish.
 */
package com.veltezo.tweeker.rn

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.View
import com.facebook.react.BaseReactActivity
import com.facebook.react.ReactRootView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.veltezo.app.common.TNHandler
import com.veltezo.app.model.event.HideShareDialogEvent
import com.veltezo.tweeker.R
import java.io.File

class TNTransparentReactNativeActivity : BaseReactActivity() {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun getMainComponentName(): String? {
        return mComponentName
    }

    /**
     * Builds module/module.bundle from mComponentModule, so a module named home gives
     * home/home.bundle with the platform separator. When a patch result is supported, that result
     * is returned instead, cast to String.
     */
    override fun getScriptPath(): String {
        val patchProxyResult = PatchProxy.proxy(
                arrayOf<Any>(), this, changeQuickRedirect, false, 2756, arrayOf<Class<*>>(), String::class.java)
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as String
        } else mComponentModule + File.separator + mComponentModule + ".bundle"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 2757, arrayOf<Class<*>>(Bundle::class.java), Void.TYPE).isSupported) {
            return
        }
        //Android 8 背景透明时禁止横屏问题
        if (Build.VERSION.SDK_INT != 26) {
            //禁止横屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // The portrait lock is requested before this call. On API 26 it is skipped, because a
        // translucent activity that requests a fixed orientation throws there.
        super.onCreate(savedInstanceState)
    }

    /**
     * 初始化控件
     */
    override fun initContentView() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 2758, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        super.initContentView()
        // The layout from getContentLayout must contain rrv_root as a ReactRootView, or this cast
        // fails.
        mReactRootView = findViewById<View>(R.id.rrv_root) as ReactRootView
        mHandler = RNHandler(this)
    }

    /**
     * Null until initContentView runs; events that arrive earlier are dropped by onEvent.
     */
    private var mHandler: RNHandler? = null
    override fun getContentLayout(): Int {
        return R.layout.activity_base_rn
    }

    override fun finish() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 2759, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        super.finish()
        // Replaces the default exit animation with a fade, applied right after super.finish.
        overridePendingTransition(R.anim.alpha_from_0_to_100, R.anim.alpha_from_100_to_0)
    }

    /**
     * 收到关闭分享的事件
     *
     * @param event 消息
     */
    fun onEvent(event: HideShareDialogEvent?) {
        if (PatchProxy.proxy(arrayOf(event), this, changeQuickRedirect, false, 2760, arrayOf<Class<*>>(HideShareDialogEvent::class.java), Void.TYPE).isSupported) {
            return
        }
        // A null event does nothing; otherwise the close is routed through the handler.
        if (event != null) {
            val message = Message()
            message.what = HIDE_SHARE
            if (mHandler != null) {
                mHandler!!.sendMessage(message)
            }
        }
    }

    override fun getScreenName(): String {
        return "RN页面"
    }

    private class RNHandler(target: TNTransparentReactNativeActivity) : TNHandler<TNTransparentReactNativeActivity>(target) {

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun handle(target: TNTransparentReactNativeActivity?, msg: Message?) {
            if (PatchProxy.proxy(arrayOf(target, msg), this, changeQuickRedirect, false, 2763, arrayOf<Class<*>>(TNTransparentReactNativeActivity::class.java, Message::class.java), Void.TYPE).isSupported) {
                return
            }
            if (target != null && msg != null) {
                when (msg.what) {
                    // Only HIDE_SHARE is acted on; other message codes, and a null target or
                    // message, are ignored.
                    target.HIDE_SHARE -> {
                        target.finish()
                    }
                }
            }
        }
    }

/**
 * Message code shared by onEvent and RNHandler, which reads it through its target.
 */
private val HIDE_SHARE = 1

}
