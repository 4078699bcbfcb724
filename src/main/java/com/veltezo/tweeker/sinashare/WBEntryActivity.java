/*
 * A transparent activity that shares one TNShareInfo, read from the "share_info" intent extra, to
 * Sina Weibo and reports the outcome. onCreate sets up the Weibo SDK, a WbShareHandler and a
 * SinaSocialImpl built on that handler, then reads the share info and starts the share that
 * matches its type. The Weibo result comes back through onNewIntent, where the same handler turns
 * it into a call to one of the onWbShare callbacks. Each callback posts a sticky
 * LibShareResultEvent and finishes the activity.
 */
package com.veltezo.tweeker.sinashare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.veltezo.app.Utils.DialogUtil;
import com.veltezo.app.event.LibShareResultEvent;
import com.veltezo.app.sso.SinaSocialImpl;
import com.veltezo.app.sso.SocialShareInterface;
import com.veltezo.app.sso.model.TNShareInfo;
import com.veltezo.tweeker.library.R;

import de.greenrobot.event.EventBus;

/**
 * Description:处理新浪微博分享数据
 */
public class WBEntryActivity extends Activity implements WbShareCallback, SocialShareInterface.SocialShareListener {
    /**
     * Every method passes this to PatchProxy.proxy first; when the proxy reports the call as
     * supported, the method returns at once and its own body does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private SinaSocialImpl sinaSocial;
    private TNShareInfo shareInfo;
    /**
     * The handler is created in onCreate and used again in onNewIntent, so the share and its
     * result pass through the same instance.
     */
    private WbShareHandler shareHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3104, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_layout_transparent_bg);
        // The SDK is installed before the handler is created and registered below, so the handler
        // works with this app key and scope list.
        WbSdk.install(this, new AuthInfo(this, "YOUR_SINA_APP_KEY", "http://www.sina.com",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
        shareHandler.setProgressColor(ContextCompat.getColor(this, R.color.green_2dbb55));
        // SinaSocialImpl gets the registered handler, so the shares it starts report back through
        // doResultIntent in onNewIntent.
        sinaSocial = new SinaSocialImpl(this, shareHandler);
        // loadShareInfo must run before dispatchShare, because dispatchShare only reads the
        // shareInfo field.
        loadShareInfo();
        dispatchShare();
    }

    private void loadShareInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3105, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Intent intent = getIntent();
        // A null intent or a missing extra leaves shareInfo null, and dispatchShare then does
        // nothing.
        if (intent != null) {
            shareInfo = intent.getParcelableExtra("share_info");
        }
    }

    private void dispatchShare() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3106, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Here no result event is posted and finish is not called, so the activity stays open.
        if (shareInfo == null) {
            return;
        }
        // Types 0, 2 and 3 show an unsupported toast and end as a failed share. Type 1 shares an
        // image and type 4 shares a page.
        switch (shareInfo.type) {
            case 0:
                DialogUtil.showShortPromptToast(this,getString(R.string.lib_no_support));
                onWbShareFail();
                break;
            case 1:
                // In-memory image data wins over the URL. The URL is used only when imgData is
                // null.
                if (shareInfo.imgData != null) {
                    sinaSocial.shareImage(shareInfo.title, shareInfo.imgData, this);
                } else {
                    sinaSocial.shareImage(shareInfo.title, shareInfo.imgUrl, this);
                }
                break;
            case 2:
                DialogUtil.showShortPromptToast(this,getString(R.string.lib_no_support));
                onWbShareFail();
                break;
            case 3:
                DialogUtil.showShortPromptToast(this,getString(R.string.lib_no_support));
                onWbShareFail();
                break;
            case 4:
                // The argument order is description, listener, title, image URL and then target
                // URL.
                sinaSocial.sharePage(shareInfo.desc, this, shareInfo.title, shareInfo.imgUrl, shareInfo.jumpUrl);
                break;
            // Types other than 0 to 4 start no share and post no event.
            default:
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 3107, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onNewIntent(intent);
        // 交给微博SDK处理分享结果回调
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    public void onShareSuccess() {

    }

    @Override
    public void onShareFailed() {

    }

    @Override
    public void onShareCancel() {

    }

    @Override
    public void onWbShareSuccess() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3108, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Results are posted sticky, so a subscriber that registers after this activity finishes
        // still gets the latest one. All three results carry 16. The second value is 1 for
        // success, 0 for cancel and 2 for failure.
        EventBus.getDefault().postSticky(new LibShareResultEvent(16, 1));
        // Finishing right after posting the event removes the transparent screen once the share
        // has ended.
        finish();
    }

    @Override
    public void onWbShareCancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3109, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventBus.getDefault().postSticky(new LibShareResultEvent(16, 0));
        finish();
    }

    @Override
    public void onWbShareFail() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3110, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // dispatchShare also calls this for types 0, 2 and 3, so those types report the failure
        // value 2 without ever reaching Weibo.
        EventBus.getDefault().postSticky(new LibShareResultEvent(16, 2));
        finish();
    }
}
