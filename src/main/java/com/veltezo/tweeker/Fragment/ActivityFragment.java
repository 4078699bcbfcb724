/*
 * Sets up the inherited TNReactNativeFragment with the component name "activity" and module
 * "tekrnactivity", and marks it user-visible, when its view is created. onCreateView first lets
 * the Robust PatchProxy take the call; otherwise it runs initFragment and then the base
 * onCreateView, so the settings are made before the base view exists.
 */
package com.veltezo.tweeker.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.tweeker.rn.TNReactNativeFragment;

public class ActivityFragment extends TNReactNativeFragment {
    /**
     * Robust hotfix hook checked by PatchProxy at the start of each method; when a patch claims a
     * call, the patch's result replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String ACTIVITY_COMPONENT_NAME = "activity";
    private static final String ACTIVITY_COMPONENT_MODULE = "tekrnactivity";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 1806, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        initFragment();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initFragment() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1807, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setComponentName(ACTIVITY_COMPONENT_NAME);
        setComponentModule(ACTIVITY_COMPONENT_MODULE);
        setUserVisibleHint(true);
    }
}
