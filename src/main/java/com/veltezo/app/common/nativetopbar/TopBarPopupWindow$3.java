package com.veltezo.app.common.nativetopbar;

import android.view.View;
import android.widget.PopupWindow;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Runs on every dismissal, hiding the dim overlay and playing the "more" icon's retract animation.
 */
public class TopBarPopupWindow$3 implements PopupWindow.OnDismissListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    final TopBarPopupWindow window;

    TopBarPopupWindow$3(TopBarPopupWindow window) {
        this.window = window;
    }

    public void onDismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 822, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        window.mView.setVisibility(View.GONE);
        this.window.startMoreAnima(false);
    }
}
