// Stand-in for React Native (a JS engine and renderer, not rebuilt): the type of the JS modules
// that ReactContext.getJSModule hands calls to.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
