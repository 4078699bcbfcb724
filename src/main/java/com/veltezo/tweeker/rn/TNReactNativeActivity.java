/*
 * Activity that shows one React Native component: the name comes from mComponentName, the script
 * path is built from mComponentModule, the layout is activity_base_rn and rrv_root becomes the
 * root view. On every start the status bar color is set to transparent_20.
 */
package com.veltezo.tweeker.rn;

import com.facebook.react.BaseReactActivity;
import com.facebook.react.ReactRootView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.tweeker.R;

import java.io.File;

/**
 * @des RN页面
 */
public class TNReactNativeActivity extends BaseReactActivity {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String getMainComponentName() {
        return mComponentName;
    }

    @Override
    public String getScriptPath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2051, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Example: module "home" gives the path "home/home.bundle".
        return mComponentModule + File.separator + mComponentModule + ".bundle";
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_base_rn;
    }

    @Override
    public void initContentView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2052, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initContentView();
        // Looked up after super.initContentView, so rrv_root must exist in activity_base_rn.
        mReactRootView = (ReactRootView) findViewById(R.id.rrv_root);
    }

    @Override
    public String getScreenName() {
        return "RN页面";
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2053, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onStart();
        // Runs on every start, so the color is reapplied each time the page returns to view.
        setStatusBarColor(this, R.color.transparent_20);
    }
}
