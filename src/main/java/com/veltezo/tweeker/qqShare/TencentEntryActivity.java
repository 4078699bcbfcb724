/*
 * Runs one QQ or QQ Zone share inside a transparent activity. getIntentData reads the share info
 * and the target, and initData relies on both: it builds the two social implementations, attaches
 * one TencentShareListener to each, and dispatches on shareInfo.type. The SDK's result returns
 * through onActivityResult to that listener, which posts a sticky LibShareResultEvent and finishes
 * this activity. Unsupported types post the failed event here directly.
 */
package com.veltezo.tweeker.qqShare;

import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.veltezo.app.Utils.DialogUtil;
import com.veltezo.app.common.base.BaseActivity;
import com.veltezo.app.event.LibShareResultEvent;
import com.veltezo.app.sso.SocialShareInterface;
import com.veltezo.app.sso.TencentSocialImpl;
import com.veltezo.app.sso.TencentZoneSocialImpl;
import com.veltezo.app.sso.model.TNShareInfo;
import com.veltezo.tweeker.library.R;

import de.greenrobot.event.EventBus;

/**
 * @Package name: com.veltezo.tweeker.qqShare
 * 腾讯分享
 */
public class TencentEntryActivity extends BaseActivity implements SocialShareInterface.SocialShareListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * TencentShareListener also uses this tag, to log SDK errors.
     */
    static final String TAG = TencentEntryActivity.class.getSimpleName();

    /**
     * A value of 0 selects QQ and any other value selects QQ Zone. It also sets the event's first
     * code, which is 4 for QQ and 8 otherwise.
     */
    int shareType = 0;
    private TNShareInfo shareInfo;
    /**
     * Package-private so TencentShareListener can call releaseImage on both implementations,
     * whichever one ran.
     */
    TencentSocialImpl qqSocialImpl;
    TencentZoneSocialImpl qZoneSocialImpl;
    /**
     * Kept in a field so onActivityResult can hand the SDK result to the same listener that was
     * attached to both implementations.
     */
    private IUiListener uiListener;

    @Override
    public int getContentLayout() {
        return R.layout.lib_layout_transparent_bg;
    }

    @Override
    public void getIntentData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2680, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.getIntentData();
        Intent intent = getIntent();
        // With no intent, shareInfo stays null and shareType stays 0. initData then calls
        // shareWithQQ, which returns at its null check without posting any result.
        if (intent != null) {
            shareInfo = intent.getParcelableExtra("share_info");
            shareType = intent.getIntExtra("share_type", 0);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 2681, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // QQ分享 / QQ空间分享请求码
        if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2682, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initData();
        qqSocialImpl = new TencentSocialImpl(this);
        qZoneSocialImpl = new TencentZoneSocialImpl(this);
        // One listener serves both targets, so the handling of success, error and cancel is the
        // same for QQ and QQ Zone.
        uiListener = new TencentShareListener(this);
        qqSocialImpl.addShareUiListener(uiListener);
        qZoneSocialImpl.addShareUiListener(uiListener);
        // For example, share_type 3 is not 0, so the share goes to QQ Zone.
        if (shareType == 0) {
            shareWithQQ();
        } else {
            shareWithQZone();
        }
    }

    private void shareWithQQ() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2683, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A null shareInfo ends here with no toast and no event.
        if (shareInfo == null) {
            return;
        }
        // Only type 1 (image) and type 4 (page) are shared. Types 0, 2 and 3 show the
        // not-supported toast and end as a failed share. Any other value does nothing.
        switch (shareInfo.type) {
            case 0:
                DialogUtil.showShortPromptToast(this, getString(R.string.lib_no_support));
                endUnsupportedShare();
                break;
            case 1:
                // When both imgData and imgUrl are set, the in-memory image data wins and imgUrl
                // is ignored.
                if (shareInfo.imgData != null) {
                    qqSocialImpl.shareImage(shareInfo.title, shareInfo.imgData, this);
                } else {
                    qqSocialImpl.shareImage(shareInfo.title, shareInfo.imgUrl, this);
                }
                break;
            case 2:
                DialogUtil.showShortPromptToast(this, getString(R.string.lib_no_support));
                endUnsupportedShare();
                break;
            case 3:
                DialogUtil.showShortPromptToast(this, getString(R.string.lib_no_support));
                endUnsupportedShare();
                break;
            case 4:
                // The description comes first, then this activity as the share listener, then
                // title, image URL and jump URL.
                qqSocialImpl.sharePage(shareInfo.desc, this,
                        shareInfo.title, shareInfo.imgUrl, shareInfo.jumpUrl);
                break;
            default:
                break;


        }

    }

    private void shareWithQZone() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2684, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (shareInfo == null) {
            return;
        }
        // Uses the same type mapping as shareWithQQ: 1 shares an image, 4 shares a page, 0, 2 and
        // 3 are rejected, and any other value does nothing.
        switch (shareInfo.type) {
            case 0:
                DialogUtil.showShortPromptToast(this, getString(R.string.lib_no_support));
                endUnsupportedShare();
                break;
            case 1:
                if (shareInfo.imgData != null) {
                    qZoneSocialImpl.shareImage(shareInfo.title, shareInfo.imgData, this);
                } else {
                    qZoneSocialImpl.shareImage(shareInfo.title, shareInfo.imgUrl, this);
                }
                break;
            case 2:
                DialogUtil.showShortPromptToast(this, getString(R.string.lib_no_support));
                endUnsupportedShare();
                break;
            case 3:
                DialogUtil.showShortPromptToast(this, getString(R.string.lib_no_support));
                endUnsupportedShare();
                break;
            case 4:
                qZoneSocialImpl.sharePage(shareInfo.desc, this,
                        shareInfo.title, shareInfo.imgUrl, shareInfo.jumpUrl);
                break;
            default:
                break;


        }
    }


    @Override
    public String getScreenName() {
        return null;
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * These three callbacks are left empty. The visible share result is delivered through
     * uiListener instead.
     */
    @Override
    public void onShareCancel() {

    }

    @Override
    public void onShareFailed() {

    }

    @Override
    public void onShareSuccess() {

    }

    /** An unsupported share type ends as a failed share, as the listener's onError does. */
    private void endUnsupportedShare() {
        // With shareType 0 this posts (4, 2), and with shareType 1 it posts (8, 2). The second
        // value 2 matches what TencentShareListener posts on error.
        EventBus.getDefault().postSticky(new LibShareResultEvent(shareType == 0 ? 4 : 8, 2));
        finish();
    }
}
