/*
 * React Native package that adds no native modules and three view managers for big images, web
 * views and video. Each call builds its list anew unless the PatchProxy check supplies a result.
 */
package com.veltezo.tweeker.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.tweeker.rn.manager.TekBigImageManager;
import com.veltezo.tweeker.rn.manager.TekVideoManager;
import com.veltezo.tweeker.rn.manager.TekWebViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TekCommonReactPackage implements ReactPackage {
    public static ChangeQuickRedirect changeQuickRedirect;

    public TekCommonReactPackage() {
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // When the proxy reports isSupported, its list is returned unchanged.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 2056, new Class[]{ReactApplicationContext.class}, List.class);
        if (result.isSupported) {
            return (List) result.result;
        } else {
            // An empty fixed-size list from Arrays.asList, so callers cannot add modules to it.
            return Arrays.asList(new NativeModule[0]);
        }
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 2057, new Class[]{ReactApplicationContext.class}, List.class);
        if (result.isSupported) {
            return (List) result.result;
        } else {
            // Fresh manager instances on every call, added in the order image, web view, video.
            List<ViewManager> managerList = new ArrayList<>();
            managerList.add(new TekBigImageManager());
            managerList.add(new TekWebViewManager());
            managerList.add(new TekVideoManager());
            return managerList;
        }
    }
}
