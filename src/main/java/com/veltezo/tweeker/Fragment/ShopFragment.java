/*
 * Sets up the inherited TNReactNativeFragment with component "Shop" and module "tekrnshop", and
 * marks it user-visible. onCreateView offers the call to a Robust patch first; failing that, it
 * configures the fragment before delegating to the base onCreateView.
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

public class ShopFragment extends TNReactNativeFragment {
    /**
     * Robust hotfix hook read by PatchProxy; a claimed call returns the patch's result instead of
     * running the body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String SHOP_COMPONENT_NAME = "Shop";
    private static final String SHOP_COMPONENT_MODULE = "tekrnshop";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 1812, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        initFragment();
        // super runs after initFragment, so the component is already named when the base view is
        // created.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initFragment() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1813, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setComponentName(SHOP_COMPONENT_NAME);
        setComponentModule(SHOP_COMPONENT_MODULE);
        setUserVisibleHint(true);
    }
}
