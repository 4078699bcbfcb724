// Stand-in for React Native (a JS engine and renderer, not rebuilt): base of the native modules
// that JS calls. The context and current activity are readable from outside the module, as the
// app's helper classes read them.
package com.facebook.react.bridge;

import android.app.Activity;

import java.util.Map;

import javax.annotation.Nullable;

public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext mReactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        mReactApplicationContext = reactContext;
    }

    @Nullable
    public Map<String, Object> getConstants() {
        return null;
    }

    public final ReactApplicationContext getReactApplicationContext() {
        return mReactApplicationContext;
    }

    @Nullable
    public final Activity getCurrentActivity() {
        return mReactApplicationContext.getCurrentActivity();
    }
}
