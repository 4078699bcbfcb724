/*
 * Handles the outcome of the permission request made before recording video. In both overloads a
 * grant calls presenter.recordVideo(). A denial shows the same short toast used for file choosing
 * and then calls presenter.reset(). As in the file-choose request, the Robust hook can replace
 * either body before it runs.
 */
package com.veltezo.app.common.webview.presenter;

import android.support.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.veltezo.app.Utils.DialogUtil;
import com.veltezo.app.Utils.PermissionMediator;
import com.veltezo.tweeker.library.R;

public class H5ChooseFilePresenter$2 extends PermissionMediator.DefaultPermissionRequest {
    /**
     * Robust patch redirect read by PatchProxy; when it claims a call, this class's body is
     * skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    final H5ChooseFilePresenter presenter;

    H5ChooseFilePresenter$2(H5ChooseFilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPermissionRequest(boolean grant, String matcher) {
        if(PatchProxy.isSupport(new Object[]{new Byte((byte) (grant ? 1 : 0)), matcher}, this, changeQuickRedirect, false, 872, new Class[]{boolean.class, String.class}, void.class)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Byte((byte) (grant ? 1 : 0)), matcher}, this, changeQuickRedirect, false, 872, new Class[]{boolean.class, String.class}, void.class);
            return;
        }
        // Superclass handling comes first so the default response is kept before recording starts
        // or the presenter resets.
        super.onPermissionRequest(grant, matcher);
        if (grant) {
            presenter.recordVideo();
        } else {
            DialogUtil.showShortPromptToast(presenter.context, presenter.context.getString(R.string.finder_camara_file_read_permission));
            // Unlike the file-choose request, denial touches no callback here; cleanup is left to
            // presenter.reset().
            presenter.reset();
        }
    }

    @Override
    public void onPermissionRequest(boolean grant, @NonNull String[] permissions, int[] grantResults) {
        if(PatchProxy.isSupport(new Object[]{new Byte((byte) (grant ? 1 : 0)), permissions, grantResults}, this, changeQuickRedirect, false, 873, new Class[]{boolean.class, String[].class, int[].class}, void.class)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Byte((byte) (grant ? 1 : 0)), permissions, grantResults}, this, changeQuickRedirect, false, 873, new Class[]{boolean.class, String[].class, int[].class}, void.class);
            return;
        }
        // Only the grant flag picks the branch; the arrays are passed on to the superclass
        // unchanged.
        super.onPermissionRequest(grant, permissions, grantResults);
        if (grant) {
            presenter.recordVideo();
        } else {
            DialogUtil.showShortPromptToast(presenter.context, presenter.context.getString(R.string.finder_camara_file_read_permission));
            presenter.reset();
        }
    }
}
