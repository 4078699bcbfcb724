/*
 * Throws the crash handler's ActiveDefenseException on whatever thread runs it;
 * CrashLoopRunnable's catch block returns on that type, so this ends its restart loop.
 */
package com.veltezo.app;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ActiveDefenseThrower implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    final VeltezoCrashHandler crashHandler;

    ActiveDefenseThrower(VeltezoCrashHandler handler) {
        crashHandler = handler;
    }

    @Override
    public void run() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 102, new Class[0], Void.TYPE);
        if (proxy.isSupported) {
            return;
        }

        // Creating the inner class through crashHandler binds the exception to that handler
        // instance.
        throw crashHandler.new ActiveDefenseException();
    }
}
