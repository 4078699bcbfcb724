/*
 * A Handler that, for a message whose what is 1, calls AppBootstrap.instance.handleConfigMessage
 * on this handler's looper thread; other codes get only the base handling.
 */
package com.veltezo.tweeker.util;

import android.os.Handler;
import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ConfigMessageHandler extends Handler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void handleMessage(Message msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 3163,
                new Class[]{Message.class}, Void.TYPE).isSupported) {
            return;
        }

        super.handleMessage(msg);
        if (msg.what == 1) {
            AppBootstrap.instance.handleConfigMessage();
        }
    }
}
