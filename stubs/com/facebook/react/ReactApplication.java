// Stand-in for React Native (a JS engine and renderer, not rebuilt): see ReactInstanceManager.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
