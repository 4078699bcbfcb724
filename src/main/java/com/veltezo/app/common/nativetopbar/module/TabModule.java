/*
 * Renders a row of selectable text tabs in a horizontal LinearLayout, each with a coloured name
 * and a 2 dp underline marking the selected tab. The Builder supplies the tab list and a
 * background colour. buildView lays the tabs out at the layout's current width, or at the screen
 * width when that width is 0, and registers DynamicMode to re-run refresh with each new width.
 * Clicking an unselected tab goes through OnTabUpdate to updateTab, which makes every TabView
 * recompute its flag against the clicked key and then calls that tab's own listener. selectTab
 * takes the same path by key from code; before any layout it only rewrites the stored flags.
 */
package com.veltezo.app.common.nativetopbar.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.common.nativetopbar.DynamicMode;
import com.veltezo.app.common.nativetopbar.ITopBarInterFace;
import com.veltezo.tweeker.library.R;

import java.util.List;

/**
 * TabModule
 */

public class TabModule implements ITopBarInterFace {
    /**
     * Patch redirect read by PatchProxy; when a loaded patch supports a method, the patch runs and
     * the body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Descriptors shared with the TabViews built from them; their mIsSelect flags are the only
     * lasting selection state.
     */
    private List<TabModuleInfo> mTabInfo;
    /**
     * The layout last filled by refresh; while it is null, updateTab only rewrites flags.
     */
    private ViewGroup mTabConvertView;
    private DynamicMode mDynamicMode = new DynamicMode();
    /**
     * Nothing in this class assigns it false, so buildView always registers DynamicMode.
     */
    private boolean mIsNeedDynamic = true;
    private Context mContext;
    /**
     * A color value, not a resource id: refresh passes it directly to setBackgroundColor, and 0
     * leaves the background unchanged.
     */
    private int mBackGroundColor;

    public TabModule(Context context) {
        mContext = context;
    }

    @Override
    public View getView() {
        return mTabConvertView;
    }

    /**
     * Fading is ignored for tabs.
     */
    @Override
    public void setAlpha(float alpha, boolean isAnimated) {
    }

    public final void buildView(final LinearLayout convertView) {
        if (PatchProxy.proxy(new Object[]{convertView},
                this, changeQuickRedirect, false, 861, new Class[]{LinearLayout.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null layout, or a null or empty list, leaves the layout untouched and mTabConvertView
        // unset.
        if (convertView == null || mTabInfo == null || mTabInfo.size() == 0) {
            return;
        }
        // This may be 0 if the layout has not been measured yet, in which case
        // AppConfigLib.sScreenWidth is used below.
        final int width = convertView.getWidth();
        if (mIsNeedDynamic) {
            // Each width change reported by DynamicMode rebuilds every tab through refresh.
            mDynamicMode.init(convertView, new DynamicMode.OnLayoutRefresh() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onLayoutRefresh(int width) {
                    if (PatchProxy.proxy(new Object[]{width},
                            this, changeQuickRedirect, false, 865, new Class[]{int.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    refresh(convertView, width);
                }
            });
        }
        refresh(convertView, width == 0 ? AppConfigLib.sScreenWidth : width);
    }

    /**
     * Creates new TabViews on every call, so a selection survives a refresh only through the
     * mIsSelect flags in mTabInfo.
     */
    final void refresh(LinearLayout convertView, int width) {
        if (PatchProxy.proxy(new Object[]{convertView, width},
                this, changeQuickRedirect, false, 862, new Class[]{LinearLayout.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        convertView.removeAllViews();
        convertView.setOrientation(LinearLayout.HORIZONTAL);
        final int padding = ExtendUtil.dip2px(mContext, 21);
        // Example: width 1080 px, three tabs, and a 21 dp gap of 63 px at density 3 give (1080 - 2
        // * 63) / 3 = 318 px as the cap for each tab name.
        final int maxWidth = (width - (mTabInfo.size() - 1) * padding) / mTabInfo.size();
        // Too little width for the gaps: the views have already been removed, so the layout is
        // left empty and mTabConvertView keeps its old value.
        if (maxWidth <= 0) {
            return;
        }
        for (int i = 0; i < mTabInfo.size(); i++) {
            TabModuleInfo tabModuleInfo = mTabInfo.get(i);

            TabView tabModuleView = new TabView(mContext, maxWidth);
            // Each tab gets its own OnTabUpdate, but all of them reach the same updateTab.
            tabModuleView.registerUpdateListener(new OnTabUpdate());
            tabModuleView.initView(tabModuleInfo);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The gap goes left of every tab except the first, matching the (n - 1) gaps
            // subtracted above.
            layoutParams.setMargins(i == 0 ? 0 : padding, 0, 0, 0);
            convertView.addView(tabModuleView, layoutParams);
        }
        if (mBackGroundColor != 0) {
            convertView.setBackgroundColor(mBackGroundColor);
        }
        mTabConvertView = convertView;
    }

    /**
     * 按 key 选中 tab
     *
     * @param key tab key
     */
    public final void selectTab(String key) {
        if (PatchProxy.proxy(new Object[]{key},
                this, changeQuickRedirect, false, 863, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null list, or a null or empty key, changes nothing.
        if (mTabInfo == null || TextUtils.isEmpty(key)) {
            return;
        }
        // The first matching tab wins. Unlike a click, this path does not check whether the tab is
        // already selected.
        for (TabModuleInfo tabModuleInfo : mTabInfo) {
            if (tabModuleInfo != null && key.equals(tabModuleInfo.mTabKey)) {
                updateTab(tabModuleInfo);
                return;
            }
        }
    }

    /**
     * Before refresh has set mTabConvertView, only the stored selection flags are updated. Each
     * child tab recomputes its own selection from tabInfo's key.
     */
    private void updateTab(TabModuleInfo tabInfo) {
        if (PatchProxy.proxy(new Object[]{tabInfo},
                this, changeQuickRedirect, false, 864, new Class[]{TabModuleInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (mTabConvertView == null) {
            for (TabModuleInfo info : mTabInfo) {
                if (info != null) {
                    // Precondition: tabInfo needs a non-null key, since equals is called on it.
                    // Example: with keys a, b and c, choosing b gives the flags false, true,
                    // false.
                    info.mIsSelect = tabInfo.mTabKey.equals(info.mTabKey);
                }
            }
            return;
        }
        // Only TabView children are updated; each one writes its own flag.
        final int count = mTabConvertView.getChildCount();

        for (int i = 0; i < count; i++) {
            View childView = mTabConvertView.getChildAt(i);
            if (childView instanceof TabView) {
                ((TabView) childView).update(tabInfo);
            }
        }
    }

    /**
     * Built by callers; the same instance is read and written by TabModule and by its TabView, so
     * a flag set by one is seen by the other.
     */
    public static class TabModuleInfo {
        public boolean mIsSelect; // 是否选中
        public String mTabKey;
        public String mTabName;
        /**
         * Called only through OnTabUpdate, after the selection has been applied.
         */
        public TabUpdateListener mUpdateListener;

    }

    public interface TabUpdateListener {
        void update(TabModuleInfo tabInfo);
    }

    /**
     * Order matters: updateTab runs first, so the tab's own listener already sees the new
     * mIsSelect values.
     */
    private class OnTabUpdate implements TabUpdateListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void update(TabModuleInfo tabInfo) {
            if (PatchProxy.proxy(new Object[]{tabInfo},
                    this, changeQuickRedirect, false, 868, new Class[]{TabModuleInfo.class}, Void.TYPE).isSupported) {
                return;
            }
            updateTab(tabInfo);
            if (tabInfo.mUpdateListener != null) {
                tabInfo.mUpdateListener.update(tabInfo);
            }
        }
    }

    /**
     * One vertical tab: a single-line name capped at the width refresh computed and ellipsized at
     * the end, above a 2 dp underline.
     */
    class TabView extends LinearLayout {
        public static ChangeQuickRedirect changeQuickRedirect;
        TabUpdateListener mTabUpdateListener;
        TabModuleInfo mTabInfo;
        TextView mTabName;
        View mBottomView;
        int mMaxWidth;

        TabView(Context context, int maxViewWidth) {
            super(context.getApplicationContext());
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            mMaxWidth = maxViewWidth;
        }

        void registerUpdateListener(TabUpdateListener tabUpdateListener) {
            mTabUpdateListener = tabUpdateListener;
        }

        /**
         * Must run before update or the colour methods, because those use the views created here.
         */
        void initView(TabModuleInfo tabInfo) {
            if (PatchProxy.proxy(new Object[]{tabInfo},
                    this, changeQuickRedirect, false, 869, new Class[]{TabModuleInfo.class}, Void.TYPE).isSupported) {
                return;
            }
            mTabInfo = tabInfo;

            mTabName = new TextView(getContext());
            mTabName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mTabName.setGravity(Gravity.CENTER);
            mTabName.setText(tabInfo.mTabName);
            mTabName.setSingleLine();
            mTabName.setMaxWidth(mMaxWidth);
            mTabName.setEllipsize(TextUtils.TruncateAt.END);
            mTabName.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ExtendUtil.dip2px(getContext(), 46)));
            // Colours come from the incoming mIsSelect, so a tab marked selected in its info shows
            // as selected at first layout.
            updateTabNameView();


            mBottomView = new View(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ExtendUtil.dip2px(getContext(), 2));
            mBottomView.setLayoutParams(layoutParams);
            updateViewBackGround();
            setBackground(getContext().getResources().getDrawable(R.drawable.bg_top_bar_with_press));

            addView(mTabName);
            addView(mBottomView);

            setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v},
                            this, changeQuickRedirect, false, 873, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // A click on the tab that is already selected does nothing, so listeners fire
                    // only on a real change.
                    if (mTabUpdateListener != null && !mTabInfo.mIsSelect) {
                        mTabUpdateListener.update(mTabInfo);
                    }
                }
            });
        }

        public void update(TabModuleInfo tabInfo) {
            if (PatchProxy.proxy(new Object[]{tabInfo},
                    this, changeQuickRedirect, false, 870, new Class[]{TabModuleInfo.class}, Void.TYPE).isSupported) {
                return;
            }
            if (tabInfo == null || tabInfo.mTabKey == null) {
                return;
            }
            // Each tab compares the chosen key with its own; with duplicate keys, every tab
            // sharing the key becomes selected.
            mTabInfo.mIsSelect = tabInfo.mTabKey.equals(mTabInfo.mTabKey);
            updateTabNameView();
            updateViewBackGround();
        }

        void updateTabNameView() {
            if (PatchProxy.proxy(new Object[]{},
                    this, changeQuickRedirect, false, 871, new Class[]{}, Void.TYPE).isSupported) {
                return;
            }
            mTabName.setTextColor(getResources().getColor(mTabInfo.mIsSelect ? R.color.green_2dbb55 : R.color.dark_gray));
        }

        void updateViewBackGround() {
            if (PatchProxy.proxy(new Object[]{},
                    this, changeQuickRedirect, false, 872, new Class[]{}, Void.TYPE).isSupported) {
                return;
            }
            // A transparent colour hides the underline on unselected tabs.
            mBottomView.setBackgroundColor(getResources().getColor(mTabInfo.mIsSelect ? R.color.green_2dbb55 : R.color.transparent));
        }
    }

    /**
     * Setters write into one TabModule and return this; build returns that instance without laying
     * it out.
     */
    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        TabModule mModule;

        public Builder(Context context) {
            mModule = new TabModule(context);
        }

        public Builder setTabInfo(List<TabModuleInfo> tabInfo) {
            if (PatchProxy.isSupport(new Object[]{tabInfo}, this, changeQuickRedirect, false, 866, new Class[]{List.class}, Builder.class)) {
                return (Builder) PatchProxy.accessDispatch(new Object[]{tabInfo}, this, changeQuickRedirect, false, 866, new Class[]{List.class}, Builder.class);
            }
            // Stored after passing through ExtendUtil.removeNull; buildView treats a null or empty
            // result as nothing to show.
            mModule.mTabInfo = ExtendUtil.removeNull(tabInfo);
            return this;
        }

        public Builder setBackGroundColor(int color) {
            if (PatchProxy.isSupport(new Object[]{color}, this, changeQuickRedirect, false, 867, new Class[]{int.class}, Builder.class)) {
                return (Builder) PatchProxy.accessDispatch(new Object[]{color}, this, changeQuickRedirect, false, 867, new Class[]{int.class}, Builder.class);
            }
            mModule.mBackGroundColor = color;
            return this;
        }

        public TabModule build() {
            return mModule;
        }
    }

}
