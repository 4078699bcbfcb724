/*
 * Receives WeChat SDK callbacks in a transparent activity and turns them into event bus messages.
 * onCreate and onNewIntent pass the current intent to the SDK, which calls back onResp. onResp
 * sends share responses to handleShareResult and login responses to handleLoginResult, and each of
 * those posts events and finishes the activity. Each method except onReq first asks the Robust
 * patch proxy and skips its own body when the proxy reports the call as supported.
 */
package com.veltezo.tweeker.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.veltezo.app.Utils.DialogUtil;
import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.event.LibAuthEvent;
import com.veltezo.app.event.LibShareResultEvent;
import com.veltezo.tweeker.library.R;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public static ChangeQuickRedirect changeQuickRedirect;
    // 判断当前分享渠道是微信好友还是微信朋友圈 reference的值为WeiXinFriendReference = 1
    public static int shareScene = 0;
    /**
     * Created in onCreate, so onNewIntent relies on it already being set.
     */
    private IWXAPI wxApi;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2295, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_layout_transparent_bg);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // The SDK decodes the launching intent and calls back onReq or onResp on this activity.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 2296, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent rather than the one that first launched
        // the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Requests started from WeChat are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A null response is dropped before getType is read.
        if (PatchProxy.proxy(new Object[]{baseResp}, this, changeQuickRedirect, false, 2297, new Class[]{BaseResp.class}, Void.TYPE).isSupported ||
                baseResp == null) {
            return;
        }
        int type = baseResp.getType();
        if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            handleShareResult(baseResp);
        } else if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            handleLoginResult(baseResp);
        }
        // Runs for every non-null response, including other types, which leave the activity open.
        ExtendUtil.hideSoftInput(this, findViewById(R.id.root));
    }

    /**
     * Maps the error code to the second LibShareResultEvent argument: ERR_OK gives 1,
     * ERR_USER_CANCEL 0, ERR_COMM 2, and any other code passes through unchanged. The first
     * argument is 2 when shareScene is 1, otherwise 1; a cancelled share with shareScene 1 posts
     * (2, 0).
     */
    private void handleShareResult(BaseResp baseResp) {
        if (PatchProxy.proxy(new Object[]{baseResp}, this, changeQuickRedirect, false, 2298, new Class[]{BaseResp.class}, Void.TYPE).isSupported) {
            return;
        }
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                EventBus.getDefault().postSticky(new LibShareResultEvent(shareScene == 1 ? 2 : 1, 1));
                LogUtil.d("WXEntryActivity", "share success");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                EventBus.getDefault().postSticky(new LibShareResultEvent(shareScene == 1 ? 2 : 1, 0));
                LogUtil.d("WXEntryActivity", "share user cancel");
                break;
            case BaseResp.ErrCode.ERR_COMM:
                EventBus.getDefault().postSticky(new LibShareResultEvent(shareScene == 1 ? 2 : 1, 2));
                LogUtil.d("WXEntryActivity", "share failed");
                break;
            default:
                EventBus.getDefault().postSticky(new LibShareResultEvent(shareScene == 1 ? 2 : 1, baseResp.errCode));
                LogUtil.d("WXEntryActivity", "onShareFinish,errCode=" + baseResp.errCode);
                break;
        }
        // Posted after the mapped event in every case. Sticky posting lets a subscriber that
        // registers later still receive the last result.
        EventBus.getDefault().postSticky(new ShareResultEvent(baseResp.errCode));
        finish();
    }

    /**
     * Picks the toast text from the error code and posts a non-sticky LibAuthEvent. Only ERR_OK
     * with a SendAuth.Resp posts success with its auth code. ERR_OK with another response type
     * posts failure inside the switch, and every other code posts failure below, so each call
     * posts exactly one event.
     */
    private void handleLoginResult(BaseResp baseResp) {
        if (PatchProxy.proxy(new Object[]{baseResp}, this, changeQuickRedirect, false, 2299, new Class[]{BaseResp.class}, Void.TYPE).isSupported) {
            return;
        }
        int resId;
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                resId = R.string.lib_sso_auth_success;
                if (baseResp instanceof SendAuth.Resp) {
                    SendAuth.Resp resp = (SendAuth.Resp)baseResp;
                    EventBus.getDefault().post(new LibAuthEvent(true, resp.code));
                } else {
                    resId = R.string.lib_sso_auth_failed;
                    EventBus.getDefault().post(new LibAuthEvent(false, ""));
                }
                LogUtil.d("WXEntryActivity", "login success");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                resId = R.string.lib_sso_auth_cancel;
                LogUtil.d("WXEntryActivity", "login user cancel");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                resId = R.string.lib_sso_auth_failed;
                LogUtil.d("WXEntryActivity", "login failed");
                break;
            default:
                resId = R.string.lib_sso_auth_failed;
                LogUtil.d("WXEntryActivity", "login ,errCode=" + baseResp.errCode);
                break;
        }
        // ERR_OK skips this because its branch has already posted.
        if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new LibAuthEvent(false, ""));
        }
        // Shown for every outcome before the activity closes.
        DialogUtil.showLongPromptToast(this, getString(resId));
        finish();
    }

}
