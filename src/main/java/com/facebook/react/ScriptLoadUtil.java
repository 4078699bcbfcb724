package com.facebook.react;

import android.app.Application;
import android.content.Context;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;

import java.io.File;

/**
 * Loads a module's bundle into the running React instance, after the common bundle that the
 * instance started with.
 */
public class ScriptLoadUtil {

    /**
     * True when the common JS bundle file named by the application's ReactNativeHost exists.
     */
    public static boolean jsFileExits(Application application) {
        String jsBundleFile = ((ReactApplication) application).getReactNativeHost().getJSBundleFile();
        return jsBundleFile != null && new File(jsBundleFile).exists();
    }

    /**
     * The CatalystInstance of the host's current React context, or null while none is ready.
     */
    public static CatalystInstance getCatalystInstance(ReactNativeHost host) {
        ReactContext reactContext = host.getReactInstanceManager().getCurrentReactContext();
        return reactContext == null ? null : reactContext.getCatalystInstance();
    }

    public static void loadScriptFromAsset(Context context, CatalystInstance instance, String assetName, boolean loadSynchronously) {
        instance.loadScriptFromAssets(context.getAssets(), "assets://" + assetName, loadSynchronously);
    }

    public static void loadScriptFromFile(String fileName, CatalystInstance instance, String sourceUrl, boolean loadSynchronously) {
        instance.loadScriptFromFile(fileName, sourceUrl, loadSynchronously);
    }
}
