/*
 * Fragment form of the React Native page, using the same layout and "<module>/<module>.bundle"
 * script path as the activity. The root view is searched inside mRootLayout, and no status bar
 * color is set.
 */
package com.veltezo.tweeker.rn;

import com.facebook.react.BaseReactFragment;
import com.facebook.react.ReactRootView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.tweeker.R;

import java.io.File;

public class TNReactNativeFragment extends BaseReactFragment {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String getMainComponentName() {
        return mComponentName;
    }

    @Override
    public String getScriptPath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2054, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Example: module "home" gives "home/home.bundle".
        return mComponentModule + File.separator + mComponentModule + ".bundle";
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_base_rn;
    }

    @Override
    public String getScreenName() {
        return "RN页面";
    }

    @Override
    public void initContentView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2055, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initContentView();
        // The search starts at mRootLayout, so it must hold rrv_root once super.initContentView
        // returns.
        mReactRootView = (ReactRootView) mRootLayout.findViewById(R.id.rrv_root);
    }
}
