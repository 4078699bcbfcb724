/*
 * Handles a lost login session. An Activity context is sent to the login route unless a React
 * Native home or login screen is already showing, and any other context gets a short toast
 * instead. In both cases the stored user fields are reset and the push message count is set to -1.
 * A null context does nothing at all.
 */
package com.veltezo.app.common.net.client;

import android.app.Activity;
import android.content.Context;

import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.DialogUtil;
import com.veltezo.app.Utils.PushUtil;
import com.veltezo.app.Utils.RouterUtil;
import com.veltezo.app.model.RnModuleInfo;

public class ClientUtil {
    /**
     * 未登陆处理
     */
    public static void onNotLogin(Context context) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (canJumpLoginPage()) {
                RouterUtil.jumpToLogin(context);
            }
        } else {
            DialogUtil.showShortPromptToast(context.getApplicationContext(), "登陆失败");
        }
        clearLoginSession();
    }

    /**
     * For login with rn, the jump to login should only happen when the current rn page is neither the home page
     * nor the login page.
     */
    private static boolean canJumpLoginPage() {
        // Both the module name and the component name must match to block the jump; with no module
        // info recorded, the jump is allowed.
        RnModuleInfo rnModuleInfo = AppConfigLib.getsRnModuleInfo();
        if (rnModuleInfo == null) {
            return true;
        } else if ("tekrnhome".equals(rnModuleInfo.getModuleName()) && "home".equals(rnModuleInfo.getComponentName())) {
            return false;
        } else if ("tekrnlogin".equals(rnModuleInfo.getModuleName()) && "Login".equals(rnModuleInfo.getComponentName())) {
            return false;
        }
        return true;
    }


    private static void clearLoginSession() {
        AppConfigLib.setLogin(false);
        AppConfigLib.setPhoneNumber("");
        AppConfigLib.setRealName("");
        AppConfigLib.setUserId("");
        AppConfigLib.setPartner(37947);
        PushUtil.setMessageCount(-1);
    }
}
