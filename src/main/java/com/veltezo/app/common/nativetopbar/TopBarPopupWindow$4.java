package com.veltezo.app.common.nativetopbar;

import android.view.View;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Handles a tap on a menu row. The item's callback receives the row itself as the view.
 */
public class TopBarPopupWindow$4 implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    final TopBarPopupWindow window;
    final TopBarPopupWindow.IconModuleInfo info;
    final LinearLayout linearLayout;

    TopBarPopupWindow$4(TopBarPopupWindow window, final TopBarPopupWindow.IconModuleInfo info, LinearLayout linearLayout) {
        this.window = window;
        this.info = info;
        this.linearLayout = linearLayout;
    }

    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 823, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The callback is optional. The popup closes after it runs whether or not one is set.
        if (info.onIconClick != null) {
            info.onIconClick.onIconClick(linearLayout, info);
        }
        window.mPopupWindow.dismiss();
    }
}
