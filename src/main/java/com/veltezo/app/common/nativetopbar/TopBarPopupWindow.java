/*
 * Builds and shows a drop-down menu under a given view, listing the icon entries whose
 * isNeedShowTopBar flag is false. The constructor adds a hidden, full-screen tinted overlay to the
 * Activity content and creates the popup. bindData supplies the entry list and the badge-view map,
 * and showPopupWindow then rebuilds the menu from them, reusing row views cached by entry key and
 * placing thin separator lines between rows. Dismissing the popup from a row, the overlay or the
 * menu container triggers a listener that hides the overlay and plays the retract animation on the
 * target view's images. setVisible later shows or hides a single row together with a neighbouring
 * separator.
 */
package com.veltezo.app.common.nativetopbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.common.nativetopbar.module.IconModule;
import com.veltezo.app.common.view.BadgeView;
import com.veltezo.app.common.view.VeltezoImageView;
import com.veltezo.tweeker.library.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Each instance belongs to one Activity: that Activity's window hosts the overlay, and the context
 * held here is cast to Activity.
 */
public class TopBarPopupWindow {

    /**
     * When PatchProxy reports a call as supported, each method below returns at once, or returns
     * the proxy's result in place of its own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Badge views keyed by entry key; bindData replaces this map, and getRedView and getItemView
     * read it, so it must not be null after binding.
     */
    private HashMap<String, View> mRedViewList = new HashMap<>();

    private Context mContext;

    /**
     * Popup window
     */
    PopupWindow mPopupWindow;

    /**
     * Vertical container that is the popup's content; its children alternate between rows and
     * separators, and it is emptied at the start of every showPopupWindow.
     */
    private LinearLayout mItemConvertView;

    /**
     * Entries to list, set only by bindData; while null, showPopupWindow shows nothing.
     */
    private List<IconModuleInfo> mModuleInfoList;

    /**
     * Chooses the row layout in getItemView; it is read only when a row is first built, so a
     * cached row keeps the layout it was built with.
     */
    private boolean mIsNeedImageView = false;

    /**
     * Row cache keyed by entry key, filled by getItemView and never cleared; a later entry with
     * the same key reuses the first row, with its text and its click listener bound to the first
     * entry.
     */
    private HashMap<String, View> mItemView = new HashMap<>();

    /**
     * View the popup drops down from; its first_drawable and second_drawable images carry the
     * expand and retract animation, and it stays null until a show that has at least one entry.
     */
    private View mTargetView;

    /**
     * Full-screen overlay behind the popup; it is visible only while the menu is up, and a tap on
     * it dismisses the menu.
     */
    View mView;

    /**
     * The context must be an Activity because its window receives the overlay; any other context
     * makes the cast throw ClassCastException.
     */
    public TopBarPopupWindow(Context context) {
        mContext = context;
        mView = new View(context);
        mView.setBackgroundColor(mContext.getApplicationContext().getResources().getColor(R.color.transparent_20));
        mView.setVisibility(View.GONE);
        ((Activity) mContext).getWindow().addContentView(mView, new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Runs after mView exists, because initPopupWindow sets a click listener on it.
        initPopupWindow();
    }

    public void bindData(List<IconModuleInfo> moduleInfoList, HashMap<String, View> redViewList) {
        mModuleInfoList = moduleInfoList;
        mRedViewList = redViewList;
    }

    private void initPopupWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 813, new Class[0], void.class).isSupported) {
            return;
        }
        if (mContext == null) {
            return;
        }

        mItemConvertView = new LinearLayout(mContext.getApplicationContext());
        mItemConvertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mItemConvertView.setOrientation(LinearLayout.VERTICAL);
        mItemConvertView.setBackgroundColor(mContext.getApplicationContext().getResources().getColor(R.color.transparent));
        mItemConvertView.setPadding(0, 0, (int) ExtendUtil.dip2px(mContext, 12), 0);
        mPopupWindow = new PopupWindow(mItemConvertView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Animation style 0 shows and hides the popup with no window animation.
        mPopupWindow.setAnimationStyle(0);
        // A tap on the container that no row consumes, such as on its padding or a separator,
        // dismisses the menu just like a tap on the overlay.
        mItemConvertView.setOnClickListener(new MenuClickListener(this));
        mView.setOnClickListener(new OverlayClickListener(this));
        // Every dismissal, whatever caused it, hides the overlay and reverses the expand
        // animation.
        mPopupWindow.setOnDismissListener(new MenuDismissListener(this));
    }

    /**
     * Swaps the target view's images for the expand or retract drawables and plays any frame-based
     * drawable once; does nothing before a target has been stored.
     */
    final void startMoreAnima(boolean expand) {
        if (PatchProxy.proxy(new Object[]{new Byte(expand ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 814,
                new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        if (mTargetView == null) {
            return;
        }
        // One builder serves both images: the second setPlaceholderImage overrides the first
        // before the second build, so each hierarchy gets its own drawable.
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mContext.getResources());
        VeltezoImageView moreImageView = (VeltezoImageView) mTargetView.findViewById(R.id.first_drawable);
        Drawable moreDrawable = null;
        if (moreImageView != null) {
            int drawableId = expand ? R.drawable.more_expand : R.drawable.more_retract;
            moreDrawable = mContext.getApplicationContext().getResources().getDrawable(drawableId);
            builder.setPlaceholderImage(moreDrawable, ScalingUtils.ScaleType.CENTER_INSIDE);
            moreImageView.setHierarchy(builder.build());
        }
        VeltezoImageView moreImageSelectedView = (VeltezoImageView) mTargetView.findViewById(R.id.second_drawable);
        Drawable moreSelectedDrawable = null;
        if (moreImageSelectedView != null) {
            int drawableId = expand ? R.drawable.more_white_expand : R.drawable.more_white_retract;
            moreSelectedDrawable = mContext.getApplicationContext().getResources().getDrawable(drawableId);
            builder.setPlaceholderImage(moreSelectedDrawable, ScalingUtils.ScaleType.CENTER_INSIDE);
            moreImageSelectedView.setHierarchy(builder.build());
        }
        // Only AnimationDrawable instances animate; one-shot play stops on the last frame instead
        // of looping.
        if (moreDrawable instanceof AnimationDrawable) {
            AnimationDrawable frameAnim = (AnimationDrawable) moreDrawable;
            frameAnim.setOneShot(true);
            frameAnim.start();
        }
        if (moreSelectedDrawable instanceof AnimationDrawable) {
            AnimationDrawable frameAnim = (AnimationDrawable) moreSelectedDrawable;
            frameAnim.setOneShot(true);
            frameAnim.start();
        }
    }


    /**
     * Rebuilds the menu from the bound entries and shows it below targetView; does nothing when
     * the context is not a running Activity, and clears old rows but shows nothing when no entries
     * are bound.
     */
    public final void showPopupWindow(boolean isNeedImageView, View targetView) {
        if (PatchProxy.proxy(new Object[]{new Byte(isNeedImageView ? (byte) 1 : (byte) 0), targetView}, this,
                changeQuickRedirect, false, 815, new Class[]{boolean.class, View.class}, void.class).isSupported) {
            return;
        }
        if (mContext == null || !(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return;
        }
        // Must be set before the loop, since getItemView reads it for rows not yet cached.
        mIsNeedImageView = isNeedImageView;
        // Emptied before the empty-list check, so an empty list leaves no stale rows from an
        // earlier show.
        mItemConvertView.removeAllViews();
        if (mModuleInfoList == null || mModuleInfoList.size() == 0) {
            return;
        }
        mTargetView = targetView;
        // The expand animation starts before rows are built; if no row ends up added, it is
        // reversed below.
        startMoreAnima(true);
        for (int i = 0; i < mModuleInfoList.size(); i++) {
            IconModuleInfo iconModuleInfo = mModuleInfoList.get(i);
            // Entries shown on the bar itself are skipped; isNeedShowTopBar defaults to true, so
            // only entries that set it to false appear here.
            if (iconModuleInfo == null || iconModuleInfo.isNeedShowTopBar) {
                continue;
            }
            View itemView = getItemView(iconModuleInfo);
            // A 0.5 dp separator goes before every row but the first, and it copies the row's
            // visibility so a hidden row hides its separator too; for example, three listed
            // entries give row, line, row, line, row.
            if (mItemConvertView.getChildCount() != 0) {
                View view = new View(mContext);
                view.setId(R.id.line1);
                view.setBackgroundColor(mContext.getApplicationContext().getResources().getColor(R.color.gray_e9e9e9));
                view.setVisibility(itemView.getVisibility());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) ExtendUtil.dip2px(mContext, 0.5f));
                mItemConvertView.addView(view, params);
            }
            mItemConvertView.addView(itemView);
        }
        // Every entry was skipped, so the expand that just started is undone and nothing is shown.
        if (mItemConvertView.getChildCount() == 0) {
            startMoreAnima(false);
            return;
        }
        mView.setVisibility(View.VISIBLE);
        mPopupWindow.showAsDropDown(targetView);
    }

    /**
     * Returns the cached row for the entry's key, detached and with refreshed visibility, or
     * builds, caches and returns a new one.
     */
    private View getItemView(final IconModuleInfo iconModuleInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{iconModuleInfo}, this, changeQuickRedirect, false, 816,
                new Class[]{IconModuleInfo.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        final View tempView = mItemView.get(iconModuleInfo.key);
        if (tempView != null) {
            // A view that still has a parent cannot be added to another, so it is removed first;
            // rows that were in the menu container are already detached by removeAllViews.
            if (tempView.getParent() != null) {
                ((ViewGroup) tempView.getParent()).removeView(tempView);
            }
            // INVISIBLE becomes GONE so a hidden row takes no space; VISIBLE and GONE pass through
            // unchanged.
            tempView.setVisibility(iconModuleInfo.isShow == View.INVISIBLE ? View.GONE : iconModuleInfo.isShow);
            return tempView;
        }
        final LinearLayout linearLayout = new LinearLayout(mContext.getApplicationContext());
        linearLayout.setBackground(mContext.getApplicationContext().getResources().getDrawable(R.drawable.topbar_popup_item));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Icon layout: a 48 dp-high row holding a 48 dp image cell with its badge, followed by a
        // text label.
        if (mIsNeedImageView) {
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    (int) ExtendUtil.dip2px(mContext, 48)));
            VeltezoImageView imageView = new VeltezoImageView(mContext.getApplicationContext());
            imageView.setTag(iconModuleInfo);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) ExtendUtil.dip2px(mContext, 48),
                    LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, (int) ExtendUtil.dip2px(mContext, 5), 0);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            // A remote image URL takes precedence over a local resource; with neither, the image
            // stays empty.
            if (!TextUtils.isEmpty(iconModuleInfo.fold_imageUrl)) {
                imageView.setImageURL(iconModuleInfo.fold_imageUrl);
            } else if (iconModuleInfo.fold_localImage != 0) {
                Context context;
                // Resources for keys listed in IconModule.BASE_ICON_TYPES load through the
                // application context, and all others load through the Activity context.
                if (Arrays.asList(IconModule.BASE_ICON_TYPES).contains(iconModuleInfo.key)) {
                    context = mContext.getApplicationContext();
                } else {
                    context = mContext;
                }
                Drawable drawable = context.getResources().getDrawable(iconModuleInfo.fold_localImage);
                imageView.getHierarchy().setPlaceholderImage(drawable, ScalingUtils.ScaleType.CENTER_INSIDE);
            }
            imageView.setLayoutParams(layoutParams);
            IconModule.addViewWithRedView(mContext, linearLayout, imageView, mRedViewList, 12, 12);
            // When a BadgeView is registered for this key, its current number is set on it again.
            View redView = getRedView(iconModuleInfo.key);
            if (redView != null && redView instanceof BadgeView) {
                BadgeView badgeView = (BadgeView) redView;
                badgeView.setBadgeNumber(badgeView.getBadgeNumber());
            }
            TextView textView = new TextView(mContext.getApplicationContext());
            LinearLayout.LayoutParams textViewLP = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textViewLP.gravity = Gravity.CENTER;
            textViewLP.setMargins(0, 0, (int) ExtendUtil.dip2px(mContext, 12), 0);
            textView.setTextColor(mContext.getApplicationContext().getResources().getColor(R.color.black_051b28));
            textView.setSingleLine(true);
            textView.setText(iconModuleInfo.text);
            // With a single line and a width of four ems, labels in the icon layout share one
            // fixed width.
            textView.setEms(4);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
            linearLayout.addView(textView, textViewLP);
        } else {
            // Text-only layout: a fixed 100 by 50 dp row with the label centred in it.
            TextView textView = new TextView(mContext.getApplicationContext());
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    (int) ExtendUtil.dip2px(mContext, 100), (int) ExtendUtil.dip2px(mContext, 50)));
            textView.setTextColor(mContext.getApplicationContext().getResources().getColor(R.color.black_051b28));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
            textView.setText(iconModuleInfo.text);
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            linearLayout.addView(textView, layoutParams);
        }
        // The listener keeps this entry object, so clicks on a cached row always reach the entry
        // it was first built for.
        linearLayout.setOnClickListener(new RowClickListener(this, iconModuleInfo, linearLayout));
        mItemView.put(iconModuleInfo.key, linearLayout);
        linearLayout.setVisibility(iconModuleInfo.isShow == View.INVISIBLE ? View.GONE : iconModuleInfo.isShow);
        return linearLayout;
    }

    /**
     * Shows or hides one cached row and the separator next to it; does nothing when no row exists
     * for type or its visibility already equals the requested value.
     */
    public void setVisible(String type, int visibility) {
        if (PatchProxy.proxy(new Object[]{type, new Integer(visibility)}, this, changeQuickRedirect, false, 817,
                new Class[]{String.class, int.class}, void.class).isSupported) {
            return;
        }
        View view = getView(type);
        if (view == null || view.getVisibility() == visibility) {
            return;
        }
        // The index is read before any change; a row that is not in the container gives -1.
        int viewIndex = mItemConvertView.indexOfChild(view);
        // Unknown values and INVISIBLE are both shown as GONE
        boolean isGone = (visibility != View.VISIBLE && visibility != View.GONE && visibility != View.INVISIBLE)
                || visibility == View.INVISIBLE;
        view.setVisibility(isGone ? View.GONE : visibility);
        boolean isLast = false;
        // With a single child there is no separator to update.
        if (mItemConvertView.getChildCount() == 1) {
            return;
        } else if (viewIndex == mItemConvertView.getChildCount() - 1) {
            isLast = true;
        }
        // The last row's separator sits before it and any other row's sits after it; for example,
        // in row A, line, row B, hiding B (index 2, last) changes child 1, and hiding A (index 0)
        // also changes child 1.
        View lineView = mItemConvertView.getChildAt(isLast ? viewIndex - 1 : viewIndex + 1);
        // The id check stops a neighbouring row from being changed when no separator sits there.
        if (lineView != null && lineView.getId() == R.id.line1) {
            lineView.setVisibility(isGone ? View.GONE : visibility);
        }
    }

    /**
     * Looks up a row in the cache by entry key; the result is null until getItemView has built
     * that row during a show.
     */
    public View getView(String type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 818,
                new Class[]{String.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        return mItemView.get(type);
    }

    /**
     * Looks up the badge view for an entry key in the map given to bindData.
     */
    public View getRedView(String type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 819,
                new Class[]{String.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        return mRedViewList.get(type);
    }

    /**
     * Describes one icon entry; of its fields, this menu reads key, text, fold_imageUrl,
     * fold_localImage, onIconClick, isNeedShowTopBar and isShow.
     */
    public static class IconModuleInfo {
        public String key;
        public String imageUrl;
        public String openUrl;
        public String type;
        public String fold_imageUrl;
        public int localImage;
        public int localSecondImage;
        public String text;
        public int textColor;
        public OnIconClick onIconClick;
        public int fold_localImage;
        public boolean isNeedRedHot;
        /**
         * True keeps the entry off the menu; it must be set to false for the entry to be listed.
         */
        public boolean isNeedShowTopBar = true;
        /**
         * A View visibility constant applied to the row, with INVISIBLE turned into GONE.
         */
        public int isShow = View.VISIBLE;
    }

    public interface OnIconClick {
        void onIconClick(View view, IconModuleInfo iconModuleInfo);
    }

    /**
     * Dismisses the menu on a tap that reaches the container itself rather than a row.
     */
    public static class MenuClickListener implements View.OnClickListener {

        public static ChangeQuickRedirect changeQuickRedirect;
        final TopBarPopupWindow window;

        MenuClickListener(TopBarPopupWindow window) {
            this.window = window;
        }

        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 820, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            window.mPopupWindow.dismiss();
        }
    }

    /**
     * Dismisses the menu when the tinted overlay is tapped.
     */
    public static class OverlayClickListener implements View.OnClickListener {

        public static ChangeQuickRedirect changeQuickRedirect;
        final TopBarPopupWindow window;

        OverlayClickListener(TopBarPopupWindow window) {
            this.window = window;
        }

        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 821, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            window.mPopupWindow.dismiss();
        }
    }

    /**
     * Runs on every dismissal: hides the overlay, then swaps the target images back to their
     * retract drawables.
     */
    public static class MenuDismissListener implements PopupWindow.OnDismissListener {

        public static ChangeQuickRedirect changeQuickRedirect;
        final TopBarPopupWindow window;

        MenuDismissListener(TopBarPopupWindow window) {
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

    /**
     * Calls the entry's callback, if there is one, with the row view, then dismisses the menu; the
     * callback runs first, while the popup is still showing.
     */
    public static class RowClickListener implements View.OnClickListener {

        public static ChangeQuickRedirect changeQuickRedirect;
        final TopBarPopupWindow window;
        final TopBarPopupWindow.IconModuleInfo info;
        final LinearLayout linearLayout;

        RowClickListener(TopBarPopupWindow window, final TopBarPopupWindow.IconModuleInfo info, LinearLayout linearLayout) {
            this.window = window;
            this.info = info;
            this.linearLayout = linearLayout;
        }

        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 823, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            if (info.onIconClick != null) {
                info.onIconClick.onIconClick(linearLayout, info);
            }
            window.mPopupWindow.dismiss();
        }
    }
}
