package com.veltezo.app.common.nativetopbar;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Tapping the dim overlay behind the menu closes the popup.
 */
public class TopBarPopupWindow$2 implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    final TopBarPopupWindow window;

    TopBarPopupWindow$2(TopBarPopupWindow window) {
        this.window = window;
    }

    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 821, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The overlay covers the whole window, so any tap outside the menu lands here.
        window.mPopupWindow.dismiss();
    }
}
