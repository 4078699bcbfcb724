/*
 * Handles the outcome of the permission request made before opening the page's file chooser. Both
 * overloads act the same way: a grant calls presenter.showFileChoose(). A denial shows a short
 * toast, answers any pending mFilePathCallback with null and clears it. Each method first gives
 * the Robust patch hook the chance to replace its body.
 */
package com.veltezo.app.common.webview.presenter;

import android.support.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.veltezo.app.Utils.DialogUtil;
import com.veltezo.app.Utils.PermissionMediator;
import com.veltezo.tweeker.library.R;

public class H5ChooseFilePresenter$1 extends PermissionMediator.DefaultPermissionRequest {
    /**
     * Robust patch redirect that PatchProxy reads; while it routes a call, the body below never
     * runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    final H5ChooseFilePresenter presenter;

    H5ChooseFilePresenter$1(H5ChooseFilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPermissionRequest(boolean canShow, String matcher) {
        // The boolean is boxed as a Byte (1 or 0) because the patch interface only takes an Object
        // array.
        if(PatchProxy.isSupport(new Object[]{new Byte((byte) (canShow ? 1 : 0)), matcher}, this, changeQuickRedirect, false, 870, new Class[]{boolean.class, String.class}, void.class)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Byte((byte) (canShow ? 1 : 0)), matcher}, this, changeQuickRedirect, false, 870, new Class[]{boolean.class, String.class}, void.class);
            return;
        }
        // The default handling runs before the presenter reacts, so the mediator's own bookkeeping
        // is not skipped on either branch.
        super.onPermissionRequest(canShow, matcher);
        if (canShow) {
            presenter.showFileChoose();
        } else {
            DialogUtil.showShortPromptToast(presenter.context, presenter.context.getString(R.string.finder_camara_file_read_permission));
            // Answering with null ends the page's pending request with no file. Nulling the field
            // afterwards stops a later call from answering the same callback twice.
            if (presenter.mFilePathCallback != null) {
                presenter.mFilePathCallback.onReceiveValue(null);
                presenter.mFilePathCallback = null;
            }
        }
    }

    @Override
    public void onPermissionRequest(boolean granted, @NonNull String[] permissions, int[] grantResults) {
        // This overload carries the raw permission and result arrays; only the granted flag
        // decides the branch.
        if(PatchProxy.isSupport(new Object[]{new Byte((byte) (granted ? 1 : 0)), permissions, grantResults}, this, changeQuickRedirect, false, 871, new Class[]{boolean.class, String[].class, int[].class}, void.class)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Byte((byte) (granted ? 1 : 0)), permissions, grantResults}, this, changeQuickRedirect, false, 871, new Class[]{boolean.class, String[].class, int[].class}, void.class);
            return;
        }
        super.onPermissionRequest(granted, permissions, grantResults);
        if (granted) {
            presenter.showFileChoose();
        } else {
            DialogUtil.showShortPromptToast(presenter.context, presenter.context.getString(R.string.finder_camara_file_read_permission));
            if (presenter.mFilePathCallback != null) {
                presenter.mFilePathCallback.onReceiveValue(null);
                presenter.mFilePathCallback = null;
            }
        }
    }
}
