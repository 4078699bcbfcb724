/*
 * Watches a bound view group's global layouts and, when its width changes to a positive value,
 * reports the new width to a callback 200 ms later. init swaps the observed view and callback,
 * unbinding the old view first, and onGlobalLayout unbinds itself once the view has no parent. The
 * last reported width is kept in mConvertViewWidth, which is only updated inside the delayed
 * callback.
 */
package com.veltezo.app.common.nativetopbar;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.veltezo.app.Utils.LogUtil;

public class DynamicMode implements ViewTreeObserver.OnGlobalLayoutListener {
    final static String TAG = DynamicMode.class.getCanonicalName();
    /**
     * Receives the new width; when null, width changes are ignored and nothing is posted.
     */
    OnLayoutRefresh mOnLayoutRefresh;
    private ViewGroup mConvertView;
    /**
     * Width last passed to the callback; starts at 0, so the first positive width always triggers
     * a refresh.
     */
    int mConvertViewWidth;

    /**
     * Unbinding before the fields are replaced removes this listener from the previous view, so
     * one instance never listens to two views.
     */
    public final void init(ViewGroup initConvertView, OnLayoutRefresh onLayoutRefresh) {
        unBindConvertView();
        mConvertView = initConvertView;
        mOnLayoutRefresh = onLayoutRefresh;
        bindConvertView();
    }

    public final void bindConvertView() {
        if (mConvertView != null) {
            mConvertView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public final void unBindConvertView() {
        if (mConvertView != null) {
            mConvertView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        LogUtil.i(TAG, "want to refresh");
        if (mConvertView == null) {
            return;
        }
        // A view with no parent is treated as detached, so the listener removes itself instead of
        // reacting to further layouts.
        if (mConvertView.getParent() == null) {
            unBindConvertView();
            return;
        }

        final int width = mConvertView.getWidth();
        // For example, a stored width of 0 and a new width of 720 posts a refresh, while a width
        // of 0 after a layout pass is skipped.
        if (mConvertViewWidth != width && width > 0) {
            if (mOnLayoutRefresh != null) {
                mConvertView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i(TAG, "start refresh");
                        // The width is recorded only when the posted task runs, so layouts within
                        // those 200 ms still compare against the older value.
                        mConvertViewWidth = width;
                        mOnLayoutRefresh.onLayoutRefresh(mConvertViewWidth);
                    }
                }, 200);
            }
        }
    }

    public interface OnLayoutRefresh {
        void onLayoutRefresh(int width);
    }
}
