// Stand-in for React Native (a JS engine and renderer, not rebuilt). It runs no JavaScript: it
// builds the React context with the native modules and view managers of the packages, loads the
// main bundle (the JS bundle file when it exists, else the bundle asset) into the CatalystInstance,
// starts attached root views with their module name and props, and hands host lifecycle and back
// presses on. Calls to JS (runApplication, events) reach CatalystInstance's listeners.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactInstanceManager {
    private static final String TAG = "ReactInstanceManager";

    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final String mJSBundleFile;
    private final String mBundleAssetName;
    private final List<ReactInstanceEventListener> mListeners = new CopyOnWriteArrayList<>();
    private final List<ReactRootView> mAttachedRootViews = new ArrayList<>();
    private volatile boolean mHasStartedCreatingInitialContext;
    private volatile ReactContext mCurrentReactContext;
    private Activity mCurrentActivity;
    private DefaultHardwareBackBtnHandler mBackBtnHandler;

    ReactInstanceManager(Application application, List<ReactPackage> packages, String jsBundleFile,
                         String bundleAssetName, String jsMainModuleName, boolean useDeveloperSupport) {
        mApplication = application;
        mPackages = packages;
        mJSBundleFile = jsBundleFile;
        mBundleAssetName = bundleAssetName;
    }

    public boolean hasStartedCreatingInitialContext() {
        return mHasStartedCreatingInitialContext;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        mListeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        mListeners.remove(listener);
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public void createReactContextInBackground() {
        mHasStartedCreatingInitialContext = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ReactApplicationContext context;
                try {
                    context = createReactContext();
                } catch (RuntimeException e) {
                    Log.e(TAG, "React context not created: " + e);
                    return;
                }
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setupReactContext(context);
                    }
                });
            }
        }, "create_react_context").start();
    }

    private ReactApplicationContext createReactContext() {
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        List<NativeModule> modules = new ArrayList<>();
        List<ViewManager> viewManagers = new ArrayList<>();
        for (ReactPackage reactPackage : mPackages) {
            modules.addAll(reactPackage.createNativeModules(context));
            viewManagers.addAll(reactPackage.createViewManagers(context));
        }
        modules.add(new UIManagerModule(context, viewManagers));
        CatalystInstance catalystInstance = new CatalystInstance(modules);
        context.initializeWithInstance(catalystInstance);
        if (mJSBundleFile != null && new File(mJSBundleFile).isFile()) {
            catalystInstance.loadScriptFromFile(mJSBundleFile, mJSBundleFile, true);
        } else {
            catalystInstance.loadScriptFromAssets(mApplication.getAssets(), "assets://" + mBundleAssetName, true);
        }
        return context;
    }

    private void setupReactContext(ReactContext context) {
        mCurrentReactContext = context;
        if (mCurrentActivity != null) {
            context.onHostResume(mCurrentActivity);
        }
        for (ReactRootView rootView : new ArrayList<>(mAttachedRootViews)) {
            runApplication(rootView);
        }
        for (ReactInstanceEventListener listener : mListeners) {
            listener.onReactContextInitialized(context);
        }
    }

    void attachRootView(ReactRootView rootView) {
        mAttachedRootViews.add(rootView);
        if (mCurrentReactContext != null) {
            runApplication(rootView);
        }
    }

    private void runApplication(ReactRootView rootView) {
        Bundle appParams = new Bundle();
        appParams.putInt("rootTag", rootView.getRootViewTag());
        appParams.putBundle("initialProps", rootView.getAppProperties());
        mCurrentReactContext.getCatalystInstance().callFunction("AppRegistry", "runApplication",
                new Object[]{rootView.getJSModuleName(), appParams});
    }

    public void detachRootView(ReactRootView rootView) {
        if (rootView != null && mAttachedRootViews.remove(rootView) && mCurrentReactContext != null) {
            mCurrentReactContext.getCatalystInstance().callFunction("AppRegistry",
                    "unmountApplicationComponentAtRootTag", new Object[]{rootView.getRootViewTag()});
        }
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler backBtnHandler) {
        mCurrentActivity = activity;
        mBackBtnHandler = backBtnHandler;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        if (mCurrentReactContext != null && activity == mCurrentActivity) {
            mCurrentReactContext.onHostPause();
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity == mCurrentActivity) {
            if (mCurrentReactContext != null) {
                mCurrentReactContext.onHostDestroy();
            }
            mCurrentActivity = null;
            mBackBtnHandler = null;
        }
    }

    /** JS gets "hardwareBackPress"; as no JS handler runs to take it, the default back follows. */
    public void onBackPressed() {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("hardwareBackPress", null);
        }
        if (mBackBtnHandler != null) {
            mBackBtnHandler.invokeDefaultOnBackPressed();
        }
    }
}
