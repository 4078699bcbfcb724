/*
 * Handler that forwards messages with what == 1 to the startup task's onMessageReceived after the
 * base handling; every other code gets only the base handling.
 */
package com.veltezo.tweeker.install;

import android.os.Handler;
import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MessageHandler extends Handler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void handleMessage(Message msg) {
        if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 2294, new Class[]{Message.class}, Void.TYPE).isSupported) {
            super.handleMessage(msg);
            switch(msg.what) {
                case 1:
                    StartupTasks.AppStartupTask.onMessageReceived();
            }

        }
    }
}
