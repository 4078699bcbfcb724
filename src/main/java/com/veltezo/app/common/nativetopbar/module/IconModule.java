/*
 * Builds the right-hand icon area of a native top bar from a list of IconModuleInfo entries. It
 * places as many icons as fit the available width into a LinearLayout and puts the rest behind a
 * "more" icon that opens a TopBarPopupWindow. The Builder fills the entry list. buildView then
 * clears the layout, creates badge views and icon views, and calls draw, which clears
 * isNeedShowTopBar on every entry that does not fit; after that the popup is bound to the same
 * list and badge map. The visibility, badge and image updaters read the shared maps and look in
 * the bar first, then in the popup, so they find bar views only after buildView has run.
 */
package com.veltezo.app.common.nativetopbar.module;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.common.nativetopbar.DynamicMode;
import com.veltezo.app.common.nativetopbar.GradientUtils;
import com.veltezo.app.common.nativetopbar.ITopBarInterFace;
import com.veltezo.app.common.nativetopbar.TopBarPopupWindow;
import com.veltezo.app.common.nativetopbar.TopBarPopupWindow.IconModuleInfo;
import com.veltezo.app.common.nativetopbar.TopBarPopupWindow.OnIconClick;
import com.veltezo.app.common.view.BadgeView;
import com.veltezo.app.common.view.VeltezoImageView;
import com.veltezo.tweeker.library.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Desc: 封装头部模块------右侧图标+可自定义
 * <p>
 */
public class IconModule implements ITopBarInterFace {

    /**
     * Keys of the built-in icons. getTopBarIconView uses them to choose the isBaseItem flag for
     * GradientUtils, and addIconInfos keeps entries with these keys when it clears the list.
     */
    public static final String[] BASE_ICON_TYPES = new String[]{
            BaseIconType.SEARCH, BaseIconType.MESSAGE, BaseIconType.SHARE, BaseIconType.PHONE, BaseIconType.CALL, BaseIconType.CLOSE, BaseIconType.MORE,
            BaseIconType.REFRESH
    };
    /**
     * Every entry, whether it sits in the bar or the popup. Builder.setIconInfos replaces this
     * with the caller's own list, and draw edits its isNeedShowTopBar flags.
     */
    private List<IconModuleInfo> mModuleInfoList = new ArrayList<>();
    // 显示在titleBar上的图标
    private HashMap<String, View> mTopBarView = new LinkedHashMap<>();
    // 红点专用，key与图标的key对应
    private HashMap<String, View> mRedViewList = new HashMap<>();
    private Context mContext;

    private boolean mIsNeedDynamic = false;
    /**
     * Global-layout listener. buildView detaches it from the old and new layouts before
     * re-initialising it, so repeated builds do not stack callbacks.
     */
    private DynamicMode mDynamicMode = new DynamicMode();
    /**
     * Null until buildView runs, so getView(), setAlpha and addIconInfos do nothing before then.
     */
    private LinearLayout mIconConvertView;

    /**
     * Created once in the first buildView that gets past its early return, then reused; the
     * updaters null-check it.
     */
    TopBarPopupWindow mTopBarWindow;
    /**
     * Pixel budget for draw. While it is 0, draw returns without adding anything.
     */
    int mWidth;

    public IconModule(Context context) {
        mContext = context;
    }

    @Override
    public View getView() {
        return mIconConvertView;
    }

    @Override
    public void setAlpha(float alpha, boolean hasAnim) {
        if (mIconConvertView == null) {
            return;
        }
        // The direct children are either bare icon views or the RelativeLayout wrappers that
        // addViewWithRedView builds around an icon and its badge, so each wrapper fades as a unit.
        int childCount = mIconConvertView.getChildCount();
        for (int index = 0; index < childCount; index++) {
            GradientUtils.setGradientViewAlpha(mIconConvertView.getChildAt(index), alpha, hasAnim);
        }
    }

    /**
     * Removes the listener and children from both the previous and the new layout before adopting
     * the new one, so calling it again starts clean. With no entries it leaves the layout empty
     * and returns before the maps are cleared.
     */
    public final void buildView(final LinearLayout topBarLayout) {
        if (mIconConvertView != null) {
            mIconConvertView.getViewTreeObserver().removeOnGlobalLayoutListener(mDynamicMode);
            mIconConvertView.removeAllViews();
        }

        if (topBarLayout != null) {
            topBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mDynamicMode);
            topBarLayout.removeAllViews();
        }

        mIconConvertView = topBarLayout;
        if (mIconConvertView == null || mModuleInfoList == null || mModuleInfoList.size() == 0) {
            return;
        }
        // Without this clear, getTopBarIconView would hand back detached views cached by a
        // previous build.
        mTopBarView.clear();
        mRedViewList.clear();
        // 如果需要动态适配,则LinearLayout页面加载完成执行动态适配，
        if (mIsNeedDynamic) {
            // getWidth() is 0 if the layout has not been measured yet; draw then does nothing and
            // the icons appear only when the listener reports a width.
            mWidth = mIconConvertView.getWidth();
            // On each width change the children are dropped and draw runs again. Icons that an
            // earlier draw removed from mTopBarView are not put back, so only the surviving ones
            // are reconsidered.
            mDynamicMode.init(mIconConvertView, new DynamicMode.OnLayoutRefresh() {
                @Override
                public void onLayoutRefresh(int newWidth) {
                    // 删除所有的子view
                    topBarLayout.removeAllViews();
                    // 更新可用宽度
                    mWidth = newWidth;
                    draw(topBarLayout);
                }
            });
        } else {
            mWidth = AppConfigLib.sScreenWidth;
        }
        // Badges are made for every entry that asks for one, including entries that end up in the
        // popup, because the popup receives the same map. Icon views are made only for entries
        // flagged for the bar.
        for (IconModuleInfo iconModuleInfo : mModuleInfoList) {
            if (iconModuleInfo.isNeedRedHot) {
                mRedViewList.put(iconModuleInfo.key, new BadgeView(mContext).setBadgeNumber(0));
            }

            if (iconModuleInfo.isNeedShowTopBar) {
                mTopBarView.put(iconModuleInfo.key, getTopBarIconView(iconModuleInfo));
            }
        }

        //调用绘制
        draw(topBarLayout);

        if (mTopBarWindow == null) {
            mTopBarWindow = new TopBarPopupWindow(mContext);
        }

        // Bound after draw, so the list it receives already has isNeedShowTopBar cleared for icons
        // that did not fit.
        mTopBarWindow.bindData(mModuleInfoList, mRedViewList);
    }

    /**
     * 开始绘制图标
     */
    final void draw(LinearLayout topBarLayout) {
        // Greedy left-to-right fit. For example, with mWidth 1080, a more icon of 147 px, three
        // bar icons of 147 px and four entries, viewCount is 4. Icons 0 and 1 fit and leave 786
        // px. Icon 2 fails the index<2 || viewCount<=3 test and is dropped, and the more icon is
        // appended, giving two icons plus more.
        if (mWidth == 0) {
            return;
        }
        int canUseWidth = mWidth;
        Iterator<Map.Entry<String, View>> iterator = mTopBarView.entrySet().iterator();
        // A fresh more view is built on every draw. Its key is never in mTopBarView, so the cache
        // in getTopBarIconView does not apply.
        View moreView = getTopBarIconView(getMoreIcon());
        // more标识的宽度
        int moreWidth = getChildViewWidth(moreView);
        // 是否需要more按钮
        boolean isOutOfRange = mModuleInfoList.size() - mTopBarView.size() > 0;
        boolean canClick = true;
        // Counts the more button as one slot, so the "at most three slots, or only the first two
        // icons" rule includes it.
        int viewCount = isOutOfRange ? (mTopBarView.size() + 1) : mTopBarView.size();
        int index = 0;
        while (iterator.hasNext()) {
            View childView = iterator.next().getValue();
            // A null view is skipped without advancing index, so it takes no slot.
            if (childView == null) {
                continue;
            }
            int childWidth = getChildViewWidth(childView);
            // An icon is kept only if every earlier icon was kept, it fits the remaining width, it
            // is within the slot limit, and either it fills the last slot or it still leaves room
            // for the more button after it.
            if (canClick && childWidth <= canUseWidth && (index < 2 || viewCount <= 3) &&
                    (viewCount == index + 1 || childWidth + moreWidth <= canUseWidth)) {// 如果超出可用宽度,保证more标签的显示或者恰好个数与可摆放个数相等时，这个头像需要占位
                addViewWithRedView(mContext, topBarLayout, childView, mRedViewList, 12, 12);
                canUseWidth -= childWidth;
            } else {
                // The tag is the entry itself, so clearing the flag changes the list entry.
                // updateIconModuleState then copies the flag to the first entry with the same key.
                iterator.remove();
                IconModuleInfo iconModuleInfo = (IconModuleInfo) childView.getTag();
                iconModuleInfo.isNeedShowTopBar = false;
                updateIconModuleState(iconModuleInfo);
                // After a removal this becomes true, so a more button is added to reach the
                // dropped icon.
                isOutOfRange = mModuleInfoList.size() - mTopBarView.size() > 0;// 总数大于标题栏显示的按钮
                // Once one icon is dropped, every later icon is dropped too, so the bar never
                // skips over an icon.
                canClick = false;
            }
            index++;
        }
        // 说明这个按钮列表需要增加more按钮
        if (isOutOfRange && moreView.getParent() == null) {
            if (null == mRedViewList.get(BaseIconType.MORE)) {
                mRedViewList.put(BaseIconType.MORE, new BadgeView(mContext));
            }
            addViewWithRedView(mContext, topBarLayout, moreView, mRedViewList, 12, 12);
        }
    }

    /**
     * Copies the flag onto the first entry with a matching key only. The argument's key must not
     * be null.
     */
    private void updateIconModuleState(IconModuleInfo iconModuleInfo) {
        for (IconModuleInfo info : mModuleInfoList) {
            if (info != null && iconModuleInfo.key.equals(info.key)) {
                info.isNeedShowTopBar = iconModuleInfo.isNeedShowTopBar;
                break;
            }
        }
    }

    /**
     * Stores the raw value on the entry. getTopBarIconView reads it when it rebuilds a view, and
     * isViewVisible falls back to it.
     */
    private void updateIconModuleVisibleState(String iconKey, int visible) {
        for (IconModuleInfo info : mModuleInfoList) {
            if (info != null && iconKey.equals(info.key)) {
                info.isShow = visible;
                break;
            }
        }
    }

    /**
     * Prefers the live view's visibility, whether that view is in the bar or the popup. It then
     * falls back to the stored isShow, which may be any int passed to setViewVisible, and
     * otherwise returns GONE.
     */
    public int isViewVisible(String iconKey) {
        if (TextUtils.isEmpty(iconKey)) {
            return View.GONE;
        }
        View view = getView(iconKey);
        if (view != null) {
            return view.getVisibility();
        }

        for (IconModuleInfo info : mModuleInfoList) {
            if (info != null && iconKey.equals(info.key)) {
                return info.isShow;
            }
        }
        return View.GONE;
    }

    /**
     * 获取view的宽度
     *
     * @param view view
     * @return int 子view的宽度
     */
    private int getChildViewWidth(View view) {
        // The view must already have layout params, as every view from getTopBarIconView does. An
        // image icon returns its fixed 49 dp width. A text icon is WRAP_CONTENT (not > 0), so it
        // is measured without limits, giving its text width plus 12 dp of padding on each side.
        int childWidth;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp.width > 0) {
            childWidth = lp.width;
        } else {
            int tempWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int tempHeightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.UNSPECIFIED);
            view.measure(tempWidthSpec, tempHeightSpec);
            childWidth = view.getMeasuredWidth();
        }
        return childWidth;
    }

    private View getTopBarIconView(@NonNull IconModuleInfo iconModuleInfo) {
        // A cached view is reused only while it has no parent; an attached one gets a new view
        // built in its place.
        if (mTopBarView.get(iconModuleInfo.key) != null && mTopBarView.get(iconModuleInfo.key).getParent() == null) {
            return mTopBarView.get(iconModuleInfo.key);
        }
        View iconView;
        if (ViewType.TEXT.equals(iconModuleInfo.type)) {
            int padding = ExtendUtil.dip2px(mContext, 12);
            iconView = new TextView(mContext.getApplicationContext());
            iconView.setPadding(padding, 0, padding, 0);
            iconView.setBackground(mContext.getApplicationContext().getResources().getDrawable(R.drawable.bg_top_bar_with_press));
            TextView textView = (TextView) iconView;
            textView.setText(iconModuleInfo.text);
            // A textColor of 0 selects the default colour; any other value is used as a colour
            // resource id, not as a colour.
            if (iconModuleInfo.textColor == 0) {
                textView.setTextColor(mContext.getApplicationContext().getResources().getColor(R.color.black_4a4c5b));
            } else {
                textView.setTextColor(mContext.getResources().getColor(iconModuleInfo.textColor));
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setGravity(Gravity.CENTER);
            iconView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            // With no local drawables, the icon loads imageUrl over the network. Otherwise a
            // two-layer gradient view is built from the top and bottom drawables.
            if (iconModuleInfo.localImage == 0 && iconModuleInfo.localSecondImage == 0) {
                iconView = GradientUtils.getNetImageView(mContext, iconModuleInfo.imageUrl);
                iconView.setLayoutParams(new LinearLayout.LayoutParams(ExtendUtil.dip2px(mContext, 49), LinearLayout.LayoutParams.MATCH_PARENT));
            } else {
                boolean isBaseItem = Arrays.asList(BASE_ICON_TYPES).contains(iconModuleInfo.key);
                Drawable topDrawable = GradientUtils.getDrawableFromRes(mContext, isBaseItem, iconModuleInfo.localImage);
                Drawable bottomDrawable = GradientUtils.getDrawableFromRes(mContext, isBaseItem, iconModuleInfo.localSecondImage);
                iconView = GradientUtils.getGradientView(mContext, topDrawable, bottomDrawable);
                iconView.setLayoutParams(new LinearLayout.LayoutParams(ExtendUtil.dip2px(mContext, 49), LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
        final IconModuleInfo info = iconModuleInfo;
        final View finalView = iconView;
        // draw and addViewWithRedView read this tag back, and addViewWithRedView adds nothing for
        // a view without it.
        iconView.setTag(iconModuleInfo);
        // The click hands on the inner icon view, not the RelativeLayout wrapper it may be placed
        // in.
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (info.onIconClick != null) {
                    info.onIconClick.onIconClick(finalView, info);
                }
            }
        });
        // Any isShow other than VISIBLE or INVISIBLE is shown as GONE; INVISIBLE still takes its
        // width in the bar.
        iconView.setVisibility(iconModuleInfo.isShow == View.VISIBLE || iconModuleInfo.isShow == View.INVISIBLE ? iconModuleInfo.isShow : View.GONE);
        return iconView;
    }

    /**
     * Detaches the child from any earlier parent. If the entry wants a badge and one exists for
     * its key, the child goes into a RelativeLayout that copies the child's layout params and tag,
     * so draw and getView treat the wrapper like the icon. Otherwise the child is added directly.
     */
    public static void addViewWithRedView(@NonNull Context context, @NonNull ViewGroup layout, @NonNull View newChild, HashMap<String, View> redViewHashMap, int paddingTop, int paddingRight) {
        IconModuleInfo iconModuleInfo = (IconModuleInfo) newChild.getTag();
        if (iconModuleInfo == null) {
            return;
        }
        if (newChild.getParent() != null) { // child已经存在其余容器中
            ((ViewGroup) newChild.getParent()).removeView(newChild);
        }

        // 是否是红点
        if (iconModuleInfo.isNeedRedHot && redViewHashMap != null && redViewHashMap.get(iconModuleInfo.key) != null) { //如果是显示红点的headerLayout 需重新构造一个新的布局，将红点放入其中

            // Turning off clipping lets the badge extend past the icon's bounds.
            layout.setClipChildren(false);
            //新添加的View
            View redView = redViewHashMap.get(iconModuleInfo.key);
            if (redView.getParent() != null) {  //移除原有的数据，避免显示错误
                ((ViewGroup) redView.getParent()).removeView(redView);
            }

            RelativeLayout relativeLayout = new RelativeLayout(context.getApplicationContext());
            relativeLayout.setTag(newChild.getTag());
            relativeLayout.setClipChildren(false);
            relativeLayout.setLayoutParams(newChild.getLayoutParams());
            // Inside the wrapper the child keeps its own width and height.
            RelativeLayout.LayoutParams paramFirstView = new RelativeLayout.LayoutParams(newChild.getLayoutParams().width, newChild.getLayoutParams().height);
            relativeLayout.addView(newChild, paramFirstView);

            int topdimension = ExtendUtil.dip2px(context, paddingTop);
            int rightDimension = ExtendUtil.dip2px(context, paddingRight); //设置红点到右边的距离
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            //将红点固定在右上角
            if (newChild.getId() == -1) {
                // An id is needed for the ALIGN_TOP and ALIGN_RIGHT rules. updateIconImage also
                // searches for this id, so it can find this icon inside its wrapper.
                newChild.setId(R.id.bottom);
            }
            param.addRule(RelativeLayout.ALIGN_TOP, newChild.getId());//该view的顶部与某id对齐
            param.addRule(RelativeLayout.ALIGN_RIGHT, newChild.getId());//该view的右部与某id对齐
            // A BadgeView applies the top and right offsets itself; any other badge view gets them
            // as margins.
            if (redView instanceof BadgeView) {
                ((BadgeView) redView).setParentPadding(topdimension, rightDimension);
            } else {
                param.setMargins(0, topdimension, rightDimension, 0);
            }

            relativeLayout.addView(redView, param);


            layout.addView(relativeLayout);

        } else {
            layout.addView(newChild);
        }
    }

    /**
     * 添加原生标题栏控件
     *
     * @param iconModuleInfos iconModuleInfos
     * @param isAlwaysShow    true时先移除已有列表中非BaseIcon的图标，再添加新图标
     */
    public void addIconInfos(List<IconModuleInfo> iconModuleInfos, boolean isAlwaysShow) {
        // Works only after buildView, and it changes only the list; nothing new is drawn until
        // buildView runs again.
        if (mIconConvertView == null || iconModuleInfos == null || iconModuleInfos.size() == 0) {
            return;
        }
        if (isAlwaysShow) {
            List<String> baseNames = Arrays.asList(BASE_ICON_TYPES);
            // Walks backwards so removing an entry does not shift entries not yet visited.
            for (int index = mModuleInfoList.size(); index > 0; index--) {
                IconModuleInfo infoModuleInfo = mModuleInfoList.get(index - 1);
                if (infoModuleInfo == null) {
                    continue;
                }
                if (!baseNames.contains(infoModuleInfo.key)) {
                    mModuleInfoList.remove(infoModuleInfo);
                }
            }
        }
        mModuleInfoList.addAll(iconModuleInfos);
    }

    /**
     * 根据key生成基础图标信息
     */
    public static IconModuleInfo getBaseIcon(Context context, String key, String type, OnIconClick onIconClick, boolean isNeedShowTopBar) {
        // Returns null when there is no context. The switch cannot take a null key, and MORE or
        // unknown keys get no drawables, so they fall to the network-image path in
        // getTopBarIconView.
        if (context == null) {
            return null;
        }
        Context appContext = context.getApplicationContext();
        IconModuleInfo iconModuleInfo = new IconModuleInfo();
        iconModuleInfo.type = type;
        iconModuleInfo.key = key;
        iconModuleInfo.isNeedShowTopBar = isNeedShowTopBar;
        iconModuleInfo.onIconClick = onIconClick;
        switch (key) {
            case BaseIconType.SEARCH:
                iconModuleInfo.localImage = R.drawable.icon_topbar_search;
                iconModuleInfo.localSecondImage = R.drawable.icon_topbar_search_white_corner;
                iconModuleInfo.fold_localImage = R.drawable.icon_topbar_search;
                iconModuleInfo.text = appContext.getString(R.string.topbar_search);
                break;
            case BaseIconType.MESSAGE:
                iconModuleInfo.localImage = R.drawable.icon_topbar_message;
                iconModuleInfo.localSecondImage = R.drawable.icon_topbar_white_message_corner;
                iconModuleInfo.fold_localImage = R.drawable.icon_topbar_message;
                iconModuleInfo.text = appContext.getString(R.string.topbar_message);
                // MESSAGE and CALL are the only built-in icons that ask for a badge.
                iconModuleInfo.isNeedRedHot = true;
                break;
            case BaseIconType.SHARE:
                iconModuleInfo.localImage = R.drawable.icon_topbar_share;
                iconModuleInfo.localSecondImage = R.drawable.icon_topbar_share_white_corner;
                iconModuleInfo.fold_localImage = R.drawable.icon_topbar_share;
                iconModuleInfo.text = appContext.getString(R.string.topbar_share);
                break;
            case BaseIconType.PHONE:
                iconModuleInfo.localImage = R.drawable.topbar_icon_phone;
                iconModuleInfo.localSecondImage = R.drawable.topbar_icon_phone_white_corner;
                iconModuleInfo.fold_localImage = R.drawable.topbar_icon_phone;
                iconModuleInfo.text = appContext.getString(R.string.topbar_phone);
                break;
            case BaseIconType.CALL:
                iconModuleInfo.localImage = R.drawable.topbar_icon_service;
                iconModuleInfo.localSecondImage = R.drawable.topbar_icon_service_white_corner;
                iconModuleInfo.fold_localImage = R.drawable.topbar_icon_service;
                iconModuleInfo.text = appContext.getString(R.string.topbar_service);
                iconModuleInfo.isNeedRedHot = true;
                break;
            case BaseIconType.REFRESH:
                iconModuleInfo.localImage = R.drawable.icon_topbar_refresh;
                iconModuleInfo.localSecondImage = R.drawable.icon_topbar_refresh_white_corner;
                iconModuleInfo.fold_localImage = R.drawable.icon_topbar_refresh;
                iconModuleInfo.text = appContext.getString(R.string.topbar_refresh);
                break;
            case BaseIconType.CLOSE:
                iconModuleInfo.localImage = R.drawable.icon_topbar_close;
                iconModuleInfo.text = appContext.getString(R.string.topbar_close);
                // CLOSE has no second drawable and starts INVISIBLE, so it keeps its width in the
                // bar while hidden.
                iconModuleInfo.isShow = View.INVISIBLE;
                break;
            default:
                break;
        }
        return iconModuleInfo;
    }

    public static IconModuleInfo getBaseIcon(Context context, String key, OnIconClick onIconClick, boolean isNeedShowTopBar) {
        return getBaseIcon(context, key, ViewType.IMAGE, onIconClick, isNeedShowTopBar);
    }

    /**
     * IconModule构建器
     */
    public static class Builder {
        IconModule mIconModule;

        public Builder(Context context) {
            mIconModule = new IconModule(context);
        }

        public Builder setIconInfos(List<IconModuleInfo> iconInfos) {
            // The caller's list is stored, not copied, and is de-duplicated in place, so it must
            // be mutable. Nulls and later repeats of a key are removed and the first entry wins;
            // for example [search, null, search, share] becomes [search, share]. Calling this
            // after setOneIcon throws away icons added that way.
            mIconModule.mModuleInfoList = iconInfos;
            if (mIconModule.mModuleInfoList == null) {
                mIconModule.mModuleInfoList = new ArrayList<>();
            }
            List<String> keys = new ArrayList<>();
            Iterator<IconModuleInfo> iterator = mIconModule.mModuleInfoList.iterator();
            while (iterator.hasNext()) {
                IconModuleInfo iconModuleInfo = iterator.next();
                if (iconModuleInfo != null && !keys.contains(iconModuleInfo.key)) {
                    keys.add(iconModuleInfo.key);
                } else {
                    iterator.remove();
                }
            }
            return this;
        }

        public Builder setOneIcon(IconModuleInfo iconModuleInfo) {
            if (iconModuleInfo == null) {
                return this;
            }
            // No key check is made here, so a duplicate key can be added after setIconInfos.
            mIconModule.mModuleInfoList.add(iconModuleInfo);
            return this;
        }

        public IconModule build() {
            return mIconModule;
        }


    }

    /**
     * Visible maps to badge number -1 and hidden to 0; updateMoreRed treats any nonzero number as
     * a pending dot.
     */
    public final void setRedViewVisible(String key, boolean isShow) {
        setRedViewNumber(key, isShow ? -1 : 0);

    }

    /**
     * Only BadgeView instances are updated, and each update also recomputes the more button's
     * badge.
     */
    public final void setRedViewNumber(String key, int redViewNum) {
        View redView = getRedVIewByKey(key);
        if (redView != null && redView instanceof BadgeView) {
            ((BadgeView) redView).setBadgeNumber(redViewNum);
            updateMoreRed();
        }
    }

    /**
     * 当more按钮不需要显示时，如果里面有未被点击的红点，改变more按钮状态
     */
    private void updateMoreRed() {
        // Sets the more badge to -1 when some entry outside the bar has a nonzero badge in
        // mRedViewList, and otherwise to 0. For example, a MESSAGE entry moved to the popup with
        // badge 3 turns the more badge on.
        View mView = mRedViewList.get(BaseIconType.MORE);
        if (mView == null || !(mView instanceof BadgeView)) {
            return;
        }
        if (mModuleInfoList == null) {
            return;
        }
        boolean hasRedView = false;
        for (IconModuleInfo info : mModuleInfoList) {
            if (!info.isNeedShowTopBar) {
                View redView = mRedViewList.get(info.key);
                if (redView != null && redView instanceof BadgeView) {
                    if (((BadgeView) redView).getBadgeNumber() != 0) {
                        hasRedView = true;
                        break;
                    }
                }
            }
        }
        ((BadgeView) mView).setBadgeNumber(hasRedView ? -1 : 0);
    }

    /**
     * Icons in the bar use this class's badge map; any other key is looked up in the popup.
     */
    private View getRedVIewByKey(String key) {
        View redView;
        if (mTopBarView.get(key) != null) {
            redView = mRedViewList.get(key);
        } else {
            redView = mTopBarWindow != null ? mTopBarWindow.getRedView(key) : null;
        }
        return redView;
    }

    /**
     * The value is stored on the entry first, so later rebuilds keep it. A key not in the bar is
     * handed to the popup. The view may be a badge wrapper, in which case the badge is hidden
     * along with the icon.
     */
    public void setViewVisible(String iconKey, int visible) {

        if (TextUtils.isEmpty(iconKey)) {
            return;
        }
        updateIconModuleVisibleState(iconKey, visible);
        View view = getView(iconKey);
        if (view == null && mTopBarWindow != null) {
            mTopBarWindow.setVisible(iconKey, visible);
            return;
        }
        if (view == null || view.getVisibility() == visible) {
            return;
        }
        // As in getTopBarIconView, any value other than VISIBLE or INVISIBLE becomes GONE.
        if (visible == View.VISIBLE || visible == View.INVISIBLE) {
            view.setVisibility(visible);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 替换顶部图标,支持渐变或者不渐变两种
     */
    public final void updateIconImage(String iconName, int drawableId) {
        // getView may return a bare image view, a wrapper, or a gradient view. The search tries
        // first_drawable and then R.id.bottom, and only the first match is updated.
        View view = getView(iconName);
        if (view == null) {
            return;
        }
        if (view instanceof VeltezoImageView) {
            ((VeltezoImageView) view).getHierarchy().setPlaceholderImage(drawableId);
        } else {
            View firstView = view.findViewById(R.id.first_drawable);
            if (firstView != null && firstView instanceof VeltezoImageView) {
                ((VeltezoImageView) firstView).getHierarchy().setPlaceholderImage(drawableId);
                return;
            }
            View secondView = view.findViewById(R.id.bottom);
            if (secondView != null && secondView instanceof VeltezoImageView) {
                ((VeltezoImageView) secondView).getHierarchy().setPlaceholderImage(drawableId);
            }
        }
    }

    /**
     * Uses the same lookup order as the drawable overload, but loads an image from a URI instead
     * of setting a placeholder.
     */
    public final void updateIconImage(String iconName, String url) {
        View view = getView(iconName);
        if (view == null) {
            return;
        }
        if (view instanceof VeltezoImageView) {
            ((VeltezoImageView) view).setImageURI(url);
        } else {
            View firstView = view.findViewById(R.id.first_drawable);
            if (firstView != null && firstView instanceof VeltezoImageView) {
                ((VeltezoImageView) firstView).setImageURI(url);
                return;
            }
            View secondView = view.findViewById(R.id.bottom);
            if (secondView != null && secondView instanceof VeltezoImageView) {
                ((VeltezoImageView) secondView).setImageURI(url);
            }
        }
    }

    /**
     * 根据key获取描述view
     *
     * @param key key
     * @return view
     */
    @Deprecated
    public View getView(String key) {
        // Looks in the bar first, then in the popup. When the badge shares the view's parent, the
        // icon was wrapped by addViewWithRedView, so the wrapper is returned.
        View view = mTopBarView.get(key);
        if (view == null && mTopBarWindow != null) {
            view = mTopBarWindow.getView(key);
        }
        View redView = getRedVIewByKey(key);
        // Returning the wrapper makes visibility changes and isViewVisible act on the icon and its
        // badge together.
        return (redView != null && view != null && view.getParent() != null && redView.getParent() == view.getParent()) ? (ViewGroup) view.getParent() : view;
    }

    /**
     * 获取更多按钮图标
     *
     * @return IconModuleInfo
     */
    private IconModuleInfo getMoreIcon() {
        // Builds a new entry on each call; it is never added to mModuleInfoList, so it does not
        // count toward the overflow check. isNeedRedHot makes addViewWithRedView wrap it with the
        // MORE badge that draw prepares.
        IconModuleInfo moreIcon = new IconModuleInfo();
        moreIcon.localImage = R.drawable.icon_more_point;
        moreIcon.localSecondImage = R.drawable.icon_more_white_point;
        moreIcon.type = ViewType.IMAGE;
        moreIcon.key = BaseIconType.MORE;
        moreIcon.isNeedRedHot = true;
        moreIcon.onIconClick = new OnIconClick() {
            @Override
            public void onIconClick(View view, IconModuleInfo itemInfo) {
                // Opens the popup anchored at the tapped view; buildView creates mTopBarWindow
                // right after the draw that adds this button.
                mTopBarWindow.showPopupWindow(true, view);
            }

        };

        return moreIcon;
    }

    /**
     * 封装图标可替换信息
     */
    public interface ViewType {
        /**
         * Only TEXT takes the text path in getTopBarIconView; any other type value is built as an
         * image.
         */
        String IMAGE = "image";
        String TEXT = "text";
    }

    public interface BaseIconType {

        /**
         * These keys drive the switch in getBaseIcon, and all of them except MORE select built-in
         * drawables there.
         */
        String SEARCH = "top_bar_search";
        String MESSAGE = "top_bar_message";
        String SHARE = "top_bar_share";
        String PHONE = "top_bar_phone";
        String CALL = "top_bar_call";
        String CLOSE = "top_bar_close";
        /**
         * draw uses MORE for the overflow button, and mRedViewList uses it for that button's
         * badge.
         */
        String MORE = "top_bar_more";


        String REFRESH = "top_bar_refresh";

    }
}
