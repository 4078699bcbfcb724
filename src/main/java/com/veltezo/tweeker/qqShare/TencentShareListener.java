/*
 * Turns Tencent SDK share callbacks into sticky LibShareResultEvents for TencentEntryActivity.
 * Each callback releases the images on both social implementations, posts an event, and then
 * finishes the activity. The event's first value is 4 when shareType is 0 and 8 otherwise. Its
 * second value is 1 on completion, 2 on error and 0 on cancel. Because the events are sticky, a
 * subscriber that registers later still receives the last one.
 */
package com.veltezo.tweeker.qqShare;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.event.LibShareResultEvent;

import de.greenrobot.event.EventBus;

/**
 * @Package name: com.veltezo.tweeker.qqShare
 * QQ和QQ空间分享处理
 */
public class TencentShareListener implements IUiListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The owning activity, read for its shareType and social implementations. It is created in
     * TencentEntryActivity.initData with that activity passed in.
     */
    final TencentEntryActivity activity;

    TencentShareListener(TencentEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2685, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // Both implementations are released because the listener does not record which target ran.
        activity.qqSocialImpl.releaseImage();
        activity.qZoneSocialImpl.releaseImage();
        EventBus.getDefault()
                .postSticky(new LibShareResultEvent(
                        activity.shareType == 0 ? 4 : 8,
                        1));
        activity.finish();
    }

    @Override
    public void onError(UiError uiError) {
        if (PatchProxy.proxy(new Object[]{uiError}, this, changeQuickRedirect, false, 2686, new Class[]{UiError.class}, Void.TYPE).isSupported) {
            return;
        }
        activity.qqSocialImpl.releaseImage();
        activity.qZoneSocialImpl.releaseImage();
        // The SDK's error message is logged under the activity's tag before the failure event is
        // posted.
        LogUtil.e(TencentEntryActivity.TAG, uiError.errorMessage);
        EventBus.getDefault()
                .postSticky(new LibShareResultEvent(
                        activity.shareType == 0 ? 4 : 8,
                        2));
        activity.finish();
    }

    @Override
    public void onCancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2687, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        activity.qqSocialImpl.releaseImage();
        activity.qZoneSocialImpl.releaseImage();
        EventBus.getDefault()
                .postSticky(new LibShareResultEvent(
                        activity.shareType == 0 ? 4 : 8,
                        0));

        activity.finish();
    }
}
