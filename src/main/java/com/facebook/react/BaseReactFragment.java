package com.facebook.react;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.veltezo.app.common.base.BaseFragment;
import com.veltezo.tweeker.R;
import com.veltezo.tweeker.rn.RNConfig;
import com.veltezo.tweeker.rn.load.RNBundleManager;
import com.veltezo.tweeker.rn.load.RNLoadEvent;

import de.greenrobot.event.EventBus;

/**
 * Fragment hosting one React Native component, set by its owner before the view is created. It
 * starts the component the way BaseReactActivity does: at once without the release bundle, else
 * after the module's bundle is loaded into the running instance.
 */
public abstract class BaseReactFragment extends BaseFragment {
    private static final String COMMON_MODULE = "common";

    protected ReactRootView mReactRootView;
    protected String mComponentName = "";
    protected String mComponentModule = COMMON_MODULE;
    protected Bundle mComponentParams = null;
    private boolean mStarted;

    public void setComponentName(String componentName) {
        mComponentName = componentName;
    }

    public void setComponentModule(String componentModule) {
        mComponentModule = componentModule;
    }

    public void setComponentParams(Bundle componentParams) {
        mComponentParams = componentParams;
    }

    public String getMainComponentName() {
        return mComponentName;
    }

    public abstract String getScriptPath();

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) getActivity().getApplication()).getReactNativeHost();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (!RNConfig.USE_RELEASE_BUNDLE) {
            startApplication();
        } else if (getReactNativeHost().getReactInstanceManager().hasStartedCreatingInitialContext()) {
            loadViewScript();
        } else if (ScriptLoadUtil.jsFileExits(getActivity().getApplication())) {
            RNBundleManager.getInstance().initRnCommon();
        } else if (!RNBundleManager.getInstance().hasRNInited()) {
            showProgressDialog(getString(R.string.loading));
            RNBundleManager.getInstance().initRnSync(getActivity().getApplicationContext());
        }
        return view;
    }

    public void onEventMainThread(RNLoadEvent event) {
        dismissProgressDialog();
        if (!mStarted && RNBundleManager.getInstance().hasRNInited()) {
            loadViewScript();
        }
    }

    private void loadViewScript() {
        if (RNBundleManager.getInstance().loadScript(getActivity().getApplicationContext(), getScriptPath(), getReactNativeHost())) {
            startApplication();
        }
    }

    private void startApplication() {
        if (mStarted || mReactRootView == null) {
            return;
        }
        mStarted = true;
        mReactRootView.startReactApplication(getReactNativeHost().getReactInstanceManager(), getMainComponentName(), mComponentParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        DefaultHardwareBackBtnHandler backBtnHandler = getActivity() instanceof DefaultHardwareBackBtnHandler
                ? (DefaultHardwareBackBtnHandler) getActivity() : null;
        getReactNativeHost().getReactInstanceManager().onHostResume(getActivity(), backBtnHandler);
    }

    @Override
    public void onPause() {
        super.onPause();
        getReactNativeHost().getReactInstanceManager().onHostPause(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        mStarted = false;
    }
}
