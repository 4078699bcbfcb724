/*
 * Implements IH5Action for the H5 pages. backToHome opens the main page with the "home" target,
 * and startLoginActivity routes to login. The other five actions have empty bodies. WebLogic
 * passes an instance to BaseH5Logic.
 */
package com.veltezo.app.common.base.web;

import android.app.Activity;
import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.veltezo.app.Utils.OpenUrlUtil;
import com.veltezo.app.Utils.RouterUtil;
import com.veltezo.app.common.webview.IH5Action;

public class H5ActionImpl implements IH5Action {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void backToHome(Activity context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 534, new Class[]{Activity.class}, void.class).isSupported) {
            return;
        }
        // Uses the same "home" target as H5ProtocolActionPresenter.jumpToHomeActivity.
        OpenUrlUtil.jumpToMainPage(context, "home");
    }

    @Override
    public void setBlockFling(Activity activity, boolean isBlockFling) {

    }

    @Override
    public void setTopBarStatus(Activity activity, boolean showTopBar) {

    }

    @Override
    public void replaceCurrentScreen(Activity context, String param) {

    }

    @Override
    public void goToSearch(Activity activity, int from) {

    }

    @Override
    public void startLoginActivity(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 535, new Class[]{Context.class}, void.class).isSupported) {
            return;
        }
        // Login routing goes through RouterUtil with the given context, which may be any Context,
        // not only an Activity.
        RouterUtil.jumpToLogin(context);
    }

    @Override
    public void startRegistActivity(Context context) {

    }
}
