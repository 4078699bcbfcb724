package com.veltezo.app.common.nativetopbar;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Tapping the menu container outside any row closes the popup.
 */
public class TopBarPopupWindow$1 implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    final TopBarPopupWindow window;

    TopBarPopupWindow$1(TopBarPopupWindow window) {
        this.window = window;
    }

    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 820, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // This also triggers the dismiss listener, which hides the overlay.
        window.mPopupWindow.dismiss();
    }
}
