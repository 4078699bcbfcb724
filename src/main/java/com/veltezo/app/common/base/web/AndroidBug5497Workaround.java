/*
 * Keeps an activity's content sized to the part of the window the soft keyboard does not cover.
 * assistActivity creates an instance that attaches a global layout listener to the first child of
 * android.R.id.content. On each layout pass it measures the visible display frame. When that
 * height differs from the previous pass, it sets the child's FrameLayout height and requests a new
 * layout. The only reference to the instance is the listener it registers.
 */
package com.veltezo.app.common.base.web;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 解决全屏时键盘弹出无法弹出的问题
 */
public class AndroidBug5497Workaround {
    public static ChangeQuickRedirect changeQuickRedirect;
    private FrameLayout.LayoutParams frameLayoutParams;
    private View mChildOfContent;
    /**
     * Visible height at the last resize. It starts at 0, so the first layout pass with any visible
     * height applies a size.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 530, new Class[]{Activity.class}, void.class).isSupported) {
            return;
        }
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        // A null activity registers nothing.
        if (activity == null) return;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // Expects the content frame to have a child whose layout params are
        // FrameLayout.LayoutParams, since the cast below relies on it.
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 533, new Class[0], void.class).isSupported) {
                    return;
                }
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    final void possiblyResizeChildOfContent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 531, new Class[0], void.class).isSupported) {
            return;
        }
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            // Compares against the root view height. Example: root 2000, visible 1200 gives a
            // difference of 800, which is above 500, so the height becomes 1200. Visible 1900
            // gives 100, so the height goes back to 2000.
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            // Saving the measured height means the layout this change triggers does not resize the
            // view again.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 532, new Class[0], int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Height of the visible window frame, which leaves out the area hidden by the keyboard.
        return (r.bottom - r.top);
    }
}
