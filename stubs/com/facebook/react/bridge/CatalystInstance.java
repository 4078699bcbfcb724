// Stand-in for React Native (a JS engine and renderer, not rebuilt). It plays the JS side: it
// holds the native modules, reads the bundles loaded into it (running none of them) and hands every
// call made to JS (runApplication, emitted events) on to its listeners.
package com.facebook.react.bridge;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CatalystInstance {
    private static final String ASSETS_PREFIX = "assets://";

    public interface JSCallListener {
        void onCall(String module, String method, Object[] args);
    }

    private final List<NativeModule> mNativeModules;
    private final List<String> mLoadedScripts = new CopyOnWriteArrayList<>();
    private final List<JSCallListener> mJSCallListeners = new CopyOnWriteArrayList<>();

    public CatalystInstance(List<NativeModule> nativeModules) {
        mNativeModules = new ArrayList<>(nativeModules);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule module : mNativeModules) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }

    public NativeModule getNativeModule(String moduleName) {
        for (NativeModule module : mNativeModules) {
            if (module.getName().equals(moduleName)) {
                return module;
            }
        }
        return null;
    }

    /** Reads the asset named by assetURL ("assets://" and a path); a missing asset throws. */
    public void loadScriptFromAssets(AssetManager assetManager, String assetURL, boolean loadSynchronously) {
        String assetName = assetURL.startsWith(ASSETS_PREFIX) ? assetURL.substring(ASSETS_PREFIX.length()) : assetURL;
        try (InputStream in = assetManager.open(assetName)) {
            readScript(in);
        } catch (IOException e) {
            throw new RuntimeException("Unable to load script from asset " + assetURL, e);
        }
        mLoadedScripts.add(assetURL);
    }

    /** Reads the bundle file; a missing file throws. */
    public void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {
        try (InputStream in = new FileInputStream(fileName)) {
            readScript(in);
        } catch (IOException e) {
            throw new RuntimeException("Unable to load script from file " + fileName, e);
        }
        mLoadedScripts.add(sourceURL);
    }

    private static void readScript(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /** Source URLs of the bundles loaded, in order. */
    public List<String> getLoadedScripts() {
        return new ArrayList<>(mLoadedScripts);
    }

    public void callFunction(String module, String method, Object[] arguments) {
        for (JSCallListener listener : mJSCallListeners) {
            listener.onCall(module, method, arguments);
        }
    }

    public void addJSCallListener(JSCallListener listener) {
        mJSCallListeners.add(listener);
    }
}
