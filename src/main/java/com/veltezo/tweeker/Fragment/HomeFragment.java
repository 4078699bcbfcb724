/*
 * Sets up the inherited TNReactNativeFragment with component "home", module "tekrnhome" and a
 * parameter bundle carrying the current city, all before the base onCreateView runs. onCreateView
 * defers to a Robust patch when one handles the call; otherwise it configures the fragment and
 * then delegates.
 */
package com.veltezo.tweeker.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.tweeker.R;
import com.veltezo.tweeker.common.AppConfig;
import com.veltezo.tweeker.rn.TNReactNativeFragment;

public class HomeFragment extends TNReactNativeFragment {
    /**
     * Robust hotfix hook; a patch that claims a call supplies the result in place of the body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String HOME_COMPONENT_NAME = "home";
    private static final String HOME_COMPONENT_MODULE = "tekrnhome";
    private static final String HOME_PARAM_LOCAL_NAME = "localcityName";
    private static final String HOME_PARAM_LOCAL_CODE = "localcode";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 1808, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        initFragment();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initFragment() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1809, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setComponentName(HOME_COMPONENT_NAME);
        setComponentModule(HOME_COMPONENT_MODULE);
        Bundle bundle = new Bundle();
        String cityCode = AppConfig.getCurrentCityCode();
        String cityName = AppConfig.getCurrentCityName();
        // TextUtils.isEmpty is true for both null and "", so either case sends the string-resource
        // default. Code and name fall back independently, so a null code with a stored name still
        // sends that name.
        bundle.putString(HOME_PARAM_LOCAL_CODE, TextUtils.isEmpty(cityCode) ? getString(R.string.default_city_code) : cityCode);
        bundle.putString(HOME_PARAM_LOCAL_NAME, TextUtils.isEmpty(cityName) ? getString(R.string.default_city) : cityName);
        // Params are set only after both keys are put, so the bundle handed over always holds
        // localcode and localcityName.
        setComponentParams(bundle);
        setUserVisibleHint(true);
    }
}
