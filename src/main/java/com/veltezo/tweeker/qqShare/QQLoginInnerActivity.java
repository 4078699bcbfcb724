/*
 * Runs a QQ login inside a transparent activity: initData starts the login through the Tencent SDK
 * with the shared TencentSocialImpl.mQQUnionLoginListener, and onActivityResult passes the SDK's
 * result back to that same listener before closing the screen.
 */
package com.veltezo.tweeker.qqShare;

import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.tauth.Tencent;
import com.veltezo.app.common.base.BaseActivity;
import com.veltezo.app.sso.TencentSocialImpl;
import com.veltezo.tweeker.library.R;

/**
 * QQ登录中间过渡类
 */
public class QQLoginInnerActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public int getContentLayout() {
        return R.layout.lib_layout_transparent_bg;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Robust patch hook: when a loaded patch supports this method, the patch body runs and the
        // code below is skipped.
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 2678, new Class[]{int.class, int.class, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // QQ登录 / 应用吧请求码
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, TencentSocialImpl.mQQUnionLoginListener);
            finish();
            // Passing 0 and 0 removes the exit animation, so closing the transparent screen shows
            // no transition.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2679, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initData();
        // The "get_user_info" scope is requested, and the same static listener object later
        // receives the result in onActivityResult.
        Tencent.createInstance("YOUR_QQ_APP_ID", mActivity.getApplicationContext())
                .login(mActivity, "get_user_info", TencentSocialImpl.mQQUnionLoginListener);
    }

    @Override
    public String getScreenName() {
        return "";
    }
}
