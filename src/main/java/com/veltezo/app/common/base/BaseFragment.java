/*
 * Base fragment for app screens. onCreateView inflates the subclass layout, then calls
 * getIntentData, reports screen creation to TATracker, and runs initContentView and initData in
 * that order before returning the root view. onResume and onPause toggle mIsVisible, and onResume
 * also reports the resume to the tracker. Progress-dialog calls are passed on to the host activity
 * when it implements IProgressDialog. The two TaMappingInterface methods supply the tracking head
 * text and the screen name. Each proxied method first asks PatchProxy whether changeQuickRedirect
 * handles the call, and returns its result early if so.
 */
package com.veltezo.app.common.base;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.common.webview.H5Identifier;
import com.veltezo.app.ui.common.tautils.TATracker;
import com.veltezo.app.ui.common.tautils.TaMappingInterface;
import com.veltezo.tatracker.utils.BaseTaMappingUtils;

/**
 * Base class of fragment
 */
public abstract class BaseFragment extends Fragment implements IProgressDialog, TaMappingInterface {
    /**
     * When set, PatchProxy.proxy may answer a call through this object, and the proxied method
     * then returns that answer instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holds the view inflated in onCreateView and stays null until then, which is the case
     * initContentView checks for.
     */
    protected View mRootLayout = null;
    /**
     * True between onResume and onPause, so subclasses can tell whether the fragment is in the
     * foreground.
     */
    protected boolean mIsVisible = false;

    /**
     * Layout resource id that onCreateView inflates as the fragment's root view.
     */
    public abstract int getContentLayout();

    /**
     * Hook called right after inflation, before tracking and initContentView. It does nothing by
     * default.
     */
    public void getIntentData() {
    }

    /**
     * Hook called last in onCreateView, after initContentView has run. It does nothing by default.
     */
    public void initData() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this,
                changeQuickRedirect, false, 523, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class},
                View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // Inflated without a parent view. The fragment manager attaches the returned view to the
        // container.
        mRootLayout = inflater.inflate(getContentLayout(), null);
        getIntentData();
        // The tracker reads the host activity and its Intent, so this step needs the fragment to
        // be attached to an activity while its view is created.
        TATracker.getInstance()
                .onScreenCreate(getActivity(), this, savedInstanceState, getActivity().getIntent());
        // Runs after mRootLayout is set and intent data is read, so view setup can use both, and
        // before initData.
        initContentView();
        initData();
        return mRootLayout;
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 524, new Class[0], void.class).isSupported) {
            return;
        }
        super.onResume();
        mIsVisible = true;
       // Resume tracking runs after super.onResume and after the visibility flag is set.
       TATracker.getInstance().onScreenOnResume(getActivity(), this, getActivity().getIntent());
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 525, new Class[0], void.class).isSupported) {
            return;
        }
        super.onPause();
        mIsVisible = false;
    }

    /**
     * Name returned by the four-argument getScreenName when no redirect answers the call.
     */
    public abstract String getScreenName();

    /**
     * Called with mRootLayout already inflated and intent data already read. Subclasses override
     * it to bind their views.
     */
    public void initContentView() {
        if (mRootLayout == null)
        return;
    }

    @Override
    public void showProgressDialog(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 526, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        FragmentActivity activity = getActivity();
        // The call is passed on only when the host activity implements IProgressDialog. With no
        // activity, or another activity type, nothing is shown.
        if (activity != null && activity instanceof IProgressDialog) {
            ((IProgressDialog) activity).showProgressDialog(msg);
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 527, new Class[0], void.class).isSupported) {
            return;
        }
        FragmentActivity activity = getActivity();
        // Same forwarding rule as showProgressDialog, so a dialog shown through a
        // non-IProgressDialog host cannot be dismissed here.
        if (activity != null && activity instanceof IProgressDialog) {
            ((IProgressDialog) activity).dismissProgressDialog();
        }
    }

    @Override
    public String getHead(Resources res, String simpleName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{res, simpleName}, this, changeQuickRedirect, false, 528,
                new Class[]{Resources.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Loads the class named by simpleName. If it implements H5Identifier, null is returned and
        // the head is left to the H5 handling. If the class is not found, the error is logged and
        // the default head is built.
        try {
            // 如果是H5类，就过滤掉，用H5的方法去处理
            if (H5Identifier.class.isAssignableFrom(Class.forName(simpleName))) {
                return null;
            }
        } catch (ClassNotFoundException e) {
            LogUtil.e("TaMapping getHead", e.toString());
        }
        // Head text is built from the current city name, followed by a slash and a fixed suffix.
        return BaseTaMappingUtils.getHeadText(AppConfigLib.getCurrentCityName()) + "/\u82d4\u5ba2APP";
    }

    @Override
    public String getScreenName(Resources res, String simpleName, Intent intent, String className) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{res, simpleName, intent, className}, this,
                changeQuickRedirect, false, 529, new Class[]{Resources.class, String.class, Intent.class, String.class},
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Tracking ignores all four arguments and takes the subclass's own screen name.
        return getScreenName();
    }
}
