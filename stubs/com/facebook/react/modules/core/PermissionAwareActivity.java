// Stand-in for React Native (a JS engine and renderer, not rebuilt): see ReactInstanceManager.
package com.facebook.react.modules.core;

public interface PermissionAwareActivity {
    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
