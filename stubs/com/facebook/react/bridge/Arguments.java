// Stand-in for React Native (a JS engine and renderer, not rebuilt): see ReactInstanceManager.
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }
}
