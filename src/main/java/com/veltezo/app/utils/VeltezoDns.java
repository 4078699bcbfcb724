/*
 * Lazily creates one shared instance and exposes native methods for DNS address lookup, backed by
 * a native library loaded when the class initializes.
 */
package com.veltezo.app.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Used to get Dns resolved address.
 */
public class VeltezoDns {

    public static ChangeQuickRedirect patchRedirect;

    private static VeltezoDns instance;

    private VeltezoDns() { }

    public static VeltezoDns getInstance() {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, null, patchRedirect, true, 1730, new Class[]{}, VeltezoDns.class);
        if(result.isSupported){
            return (VeltezoDns) result.result;
        }
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner one stops two racing threads from both constructing it.
        if(instance == null) {
            synchronized (VeltezoDns.class) {
                if(instance == null) {
                    instance = new VeltezoDns();
                }
            }
        }
        return instance;
    }

    static {
        // A load failure is swallowed, so the class still initializes, but any native method
        // called afterwards throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("tuniudns");
        } catch (UnsatisfiedLinkError e) {
            //do nothing
        }
    }

    private native void addDomain(String host, boolean isTest);

    private native void init();

    private native void loadConfig(boolean loadAll, int loadConfig);

    public native void run();

    public native String getDomainIp(String host);

    public native void addErrCount();

    public native boolean useDns();
}
