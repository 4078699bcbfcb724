/*
 * TitleModule fills a caller-supplied LinearLayout with a top bar's title area, choosing a layout
 * from the int style: a text title with an optional subtitle, a fixed-size image, a title plus
 * subtitle plus triangle that forwards taps, or a title plus triangle that opens a popup window.
 * Builder writes the fields directly, then buildView must be called, which runs refresh to clear
 * and rebuild the layout and records it as the view getView returns. The views refresh creates are
 * kept in fields, so later color, alpha and text calls act on them and do nothing before a build.
 * For CLICK and POPUP, a DynamicMode callback reruns refresh with the width it reports.
 */
package com.veltezo.app.common.nativetopbar.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.common.nativetopbar.DynamicMode;
import com.veltezo.app.common.nativetopbar.ITopBarInterFace;
import com.veltezo.app.common.nativetopbar.TopBarPopupWindow;
import com.veltezo.app.common.view.VeltezoImageView;
import com.veltezo.tweeker.library.R;

import java.util.List;

/**
 * Title bar, including primary + secondary buttons, or only the title;
 */
public class TitleModule implements ITopBarInterFace {
    /**
     * Style codes kept in mStyle; refresh treats any other value as TEXT and rewrites mStyle to
     * TEXT.
     */
    public static final int TEXT = 21;// plain text mode;
    public static final int IMAGE = 22;// pure image mode;
    public static final int CLICK = 23;// Attached secondary button
    public static final int POPUP = 24;// Popup window

    Context mContext;
    private String mTitle;
    private String mSubTitle;
    /**
     * mColor, mBackGroundColor and mSubTitleColor hold color resource ids, because refresh passes
     * any nonzero value to getColor; 0 means use the default color or, for the background, leave
     * it unchanged.
     */
    private int mColor;
    private int mBackGroundColor;
    View.OnClickListener mTitleClick;
    private View mTitleView;
    private View mTitleConvertView;
    private View mSubTitleView;
    private int mSubTitleColor;
    /**
     * Width-change helper, only set up in buildView while mIsNeedDynamic is true; nothing in this
     * class sets that flag to false.
     */
    private DynamicMode mDynamicMode = new DynamicMode();
    private boolean mIsNeedDynamic = true;
    private String mImageUrl;
    /**
     * Drawable resource for IMAGE style; 0 means unset, and a nonzero value wins over mImageUrl.
     */
    private int mDrawableRes;
    /**
     * Created lazily, either at the end of refresh or in the POPUP title tap; refresh binds
     * mPopupList to it on every rebuild.
     */
    TopBarPopupWindow mTopBarWindow;

    private List<TopBarPopupWindow.IconModuleInfo> mPopupList;

    private int mGravity;
    int mStyle;

    public TitleModule(Context context) {
        mContext = context;
    }

    @Override
    public View getView() {
        // Returns the layout given to the last refresh, or null until buildView has run with a
        // non-null layout.
        return mTitleConvertView;
    }

    @Override
    public void setAlpha(float alpha, boolean isTransient) {
        // Only TEXT style fades; the image and the CLICK and POPUP rows keep their alpha.
        if (mStyle != TEXT) {
            return;
        }
        updateTitleAlpha(alpha);
        updateSubTitleAlpha(alpha);
    }

    /**
     * Takes a color int, not a resource id, unlike Builder.setTextColor; a missing view or one
     * that is not a TextView, such as the IMAGE view, is skipped.
     */
    public final void setTextColor(int color) {
        setTitleColor(color);
        setSubTextColor(color);
    }

    public final void updateTitleAlpha(float alpha) {
        if (mTitleView != null) {
            mTitleView.setAlpha(alpha);
        }
    }

    public final void updateSubTitleAlpha(float alpha) {
        if (mSubTitleView != null) {
            mSubTitleView.setAlpha(alpha);
        }
    }

    public final void setTitleColor(int color) {
        if (mTitleView != null && mTitleView instanceof TextView) {
            ((TextView) mTitleView).setTextColor(color);
        }
    }

    public final void setSubTextColor(int color) {
        if (mSubTitleView != null && mSubTitleView instanceof TextView) {
            ((TextView) mSubTitleView).setTextColor(color);
        }
    }

    /**
     * Entry point that must follow Builder.build; a null layout is ignored and getView stays null.
     */
    final public void buildView(final LinearLayout layout) {
        if (layout == null) {
            return;
        }

        // Width is 0 while the layout is not yet measured, so the first refresh falls back to
        // AppConfigLib.sScreenWidth.
        int textViewWidth = layout.getWidth();
        if (mIsNeedDynamic) {
            // Only CLICK and POPUP rebuild on this callback, since only their maximum text widths
            // depend on the available width.
            mDynamicMode.init(layout, new DynamicMode.OnLayoutRefresh() {
                @Override
                public void onLayoutRefresh(int deltaWidth) {
                    if (mStyle != CLICK && mStyle != POPUP) {
                        return;
                    }
                    refresh(layout, deltaWidth);
                }
            });
        }

        refresh(layout, textViewWidth == 0 ? AppConfigLib.sScreenWidth : textViewWidth);
    }

    /**
     * Removes all children and rebuilds them for mStyle from the stored fields, so calling it
     * again replaces the views instead of stacking new ones.
     */
    final void refresh(LinearLayout convertView, int textViewWidth) {
        convertView.removeAllViews();
        convertView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        switch (mStyle) {
            case IMAGE:
                // IMAGE has no subtitle; clearing the field stops subtitle alpha and color calls
                // from reaching a view left over from an earlier build.
                mSubTitleView = null;

                VeltezoImageView imageView = new VeltezoImageView(mContext.getApplicationContext());
                // Fixed 72 x 24 dp slot, whatever the image's own size.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ExtendUtil.dip2px(mContext, 72),
                        ExtendUtil.dip2px(mContext, 24));
                imageView.setLayoutParams(layoutParams);

                GenericDraweeHierarchyBuilder builder =
                        new GenericDraweeHierarchyBuilder(mContext.getResources());
                builder.setPressedStateOverlay(mContext.getApplicationContext().getResources()
                        .getDrawable(R.color.gray_transparent));
                imageView.setHierarchy(builder.build());

                // A local drawable is shown as the placeholder first; the URL is only loaded when
                // no drawable is set, the URL is not empty and ExtendUtil.shouldConvertToWebp
                // accepts it.
                if (mDrawableRes != 0) {
                    imageView.getHierarchy().setPlaceholderImage(mContext.getResources().getDrawable(mDrawableRes));
                } else if (!TextUtils.isEmpty(mImageUrl) && ExtendUtil.shouldConvertToWebp(mImageUrl)) {
                    imageView.setImageURL(mImageUrl);
                }

                mTitleView = imageView;

                convertView.addView(imageView);
                break;
            case CLICK:
                // Title gets half the width left after 8 dp; for example, with 1080 px and a
                // density where 8 dp gives 24 px, (1080 - 24) / 2 = 528 px, and a negative result
                // is clamped to 0.
                int maxTitleWidth = (textViewWidth - ExtendUtil.dip2px(mContext, 8)) / 2;
                if (maxTitleWidth <= 0) {
                    maxTitleWidth = 0;
                }
                convertView.setClipChildren(true);
                convertView.setOrientation(LinearLayout.HORIZONTAL);
                TextView titleView = new TextView(mContext.getApplicationContext());
                titleView.setSingleLine();
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setMaxWidth(maxTitleWidth);
                titleView.setText(mTitle);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                // With mColor at 0 the default R.color.black_051b28 is used; otherwise mColor is
                // resolved as a resource id.
                int title_color = mColor == 0 ? mContext.getApplicationContext().getResources()
                        .getColor(R.color.black_051b28) : mContext.getResources().getColor(mColor);
                titleView.setTextColor(title_color);

                mTitleView = titleView;
                convertView.addView(titleView);

                TextView subTitleView = new TextView(mContext.getApplicationContext());
                subTitleView.setSingleLine();
                subTitleView.setEllipsize(TextUtils.TruncateAt.END);

                // Subtitle limit is the title limit less the 7 dp triangle width and 5 dp; with 7
                // dp = 21 px and 5 dp = 15 px that is 528 - 21 - 15 = 492 px.
                int maxSubTitleWidth = maxTitleWidth - ExtendUtil.dip2px(mContext, 7) - ExtendUtil.dip2px(mContext, 5);
                subTitleView.setMaxWidth(maxSubTitleWidth);
                subTitleView.setText(mSubTitle);
                subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                int color = mSubTitleColor == 0 ? mContext.getApplicationContext().getResources()
                        .getColor(R.color.black_a5a5a5) : mContext.getResources().getColor(mSubTitleColor);
                subTitleView.setTextColor(color);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                        .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(ExtendUtil.dip2px(mContext, 4), 0, 0, 0);

                mSubTitleView = subTitleView;

                convertView.addView(subTitleView, params);

                View view = new View(mContext.getApplicationContext());
                view.setBackground(mContext.getApplicationContext().getResources().getDrawable(R.drawable.icon_right_triangle));

                LinearLayout.LayoutParams triangleParams = new LinearLayout.LayoutParams(ExtendUtil.dip2px(mContext, 7),
                        ExtendUtil.dip2px(mContext, 7));
                // The triangle gets a 6 dp left gap and a negative 10 dp bottom margin, which sets
                // its vertical place beside the text.
                triangleParams.setMargins(ExtendUtil.dip2px(mContext, 6), 0, 0, -ExtendUtil.dip2px(mContext, 10));

                convertView.addView(view, triangleParams);

                // The listener sits on the whole layout, so a tap anywhere in the row is
                // forwarded; with no mTitleClick the tap does nothing.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTitleClick == null)
                            return;
                        mTitleClick.onClick(v);
                    }
                });
                break;
            case POPUP:
                mSubTitleView = null;
                // Title may use the full width less the triangle's 7 dp and its 5 dp margin; for
                // example, 1080 - 21 - 15 = 1044 px, clamped at 0.
                maxTitleWidth = textViewWidth - ExtendUtil.dip2px(mContext, 7) - ExtendUtil.dip2px(mContext, 5);
                if (maxTitleWidth <= 0)
                    maxTitleWidth = 0;

                convertView.setClipChildren(true);
                convertView.setOrientation(LinearLayout.HORIZONTAL);

                //add titleview
                TextView tView = new TextView(mContext.getApplicationContext());
                tView.setText(mTitle);
                tView.setMaxWidth(maxTitleWidth);
                tView.setSingleLine();
                tView.setGravity(Gravity.CENTER_VERTICAL);
                tView.setEllipsize(TextUtils.TruncateAt.END);
                tView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                int titleColor = mColor == 0 ? mContext.getApplicationContext().getResources()
                        .getColor(R.color.black_051b28) : mContext.getResources().getColor(mColor);
                tView.setTextColor(titleColor);

                //add triangle
                View down = new View(mContext.getApplicationContext());
                down.setBackground(mContext.getApplicationContext().getResources().getDrawable(R.drawable.icon_right_triangle));


                LinearLayout.LayoutParams downParams = new LinearLayout.LayoutParams(ExtendUtil.dip2px(mContext, 7),
                        ExtendUtil.dip2px(mContext, 7));
                downParams.setMargins(ExtendUtil.dip2px(mContext, 5), 0, 0, -ExtendUtil.dip2px(mContext, 2));

                mTitleView = tView;
                // MATCH_PARENT height plus centered gravity keeps the single-line title vertically
                // centered in the bar.
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                titleParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                convertView.addView(tView, titleParams);
                convertView.addView(down, downParams);

                // A tap shows the popup, creating it if it is still null, and then calls
                // mTitleClick if one is set.
                tView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTopBarWindow == null) {
                            mTopBarWindow = new TopBarPopupWindow(mContext);
                        }
                        mTopBarWindow.showPopupWindow(false, tView);

                        if (mTitleClick == null)
                            return;
                        mTitleClick.onClick(v);
                    }
                });
                break;
            default:
                // Normalising unknown styles to TEXT lets setAlpha and updateTitle, which test for
                // TEXT, handle this layout.
                mStyle = TEXT;
                mTitleView = null;
                mSubTitleView = null;

                // Vertical orientation stacks the subtitle beneath the title.
                convertView.setOrientation(LinearLayout.VERTICAL);

                //base on the setting to build title view;
                if (!TextUtils.isEmpty(mTitle)) {
                    TextView textView = new TextView(mContext.getApplicationContext());
                    textView.setText(mTitle);
                    textView.setSingleLine();
                    // 0 means no gravity was set; any positive Gravity value is applied to the
                    // text.
                    if (mGravity > 0) {
                        textView.setGravity(mGravity);
                    }
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    // 18 sp when the title stands alone, 16 sp when a subtitle sits below it.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextUtils.isEmpty(mSubTitle) ? 18 : 16);
                    int textColor = mColor == 0 ? mContext.getApplicationContext().getResources()
                            .getColor(R.color.black_051b28) : mContext.getResources().getColor(mColor);
                    textView.setTextColor(textColor);

                    mTitleView = textView;

                    convertView.addView(textView);
                }

                //build sub title view;
                if (!TextUtils.isEmpty(mSubTitle)) {
                    TextView textView = new TextView(mContext.getApplicationContext());
                    textView.setText(mSubTitle);
                    textView.setSingleLine();
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    int subColor = mSubTitleColor == 0 ? mContext.getApplicationContext().getResources()
                            .getColor(R.color.black_a5a5a5) : mContext.getResources().getColor(mSubTitleColor);
                    textView.setTextColor(subColor);

                    mSubTitleView = textView;
                    convertView.addView(textView);
                }
                break;
        }

        // Applied after every style; the id 0 leaves the layout's current background.
        if (mBackGroundColor != 0) {
            convertView.setBackgroundColor(mContext.getResources().getColor(mBackGroundColor));
        }

        mTitleConvertView = convertView;

        // The popup is created and bound for every style, including TEXT and IMAGE, which never
        // show it.
        if (mTopBarWindow == null) {
            mTopBarWindow = new TopBarPopupWindow(mContext);
        }
        mTopBarWindow.bindData(mPopupList, null);
    }

    public final View getTitleView() {
        return mTitleView;
    }

    public final View getSubTitleView() {
        return mSubTitleView;
    }

    /**
     * Update title and subtitle; only for TEXT and CLICK styles;
     */
    public final void updateTitle(String title, String subTitle) {
        // Views are not rebuilt here, so text reaches only views that already exist; a subtitle
        // passed to a TEXT bar built without one is dropped, and the fields stay unchanged when
        // the views are missing.
        if (mStyle != TEXT && mStyle != CLICK) {
            return;
        }
        if (mTitleView != null && mTitleView instanceof TextView) {
            mTitle = title;
            ((TextView) mTitleView).setText(mTitle);
        }
        if (mSubTitleView != null && mSubTitleView instanceof TextView) {
            mSubTitle = subTitle;
            ((TextView) mSubTitleView).setText(mSubTitle);
        }
    }

    /**
     * Update title and clear the subtitle;
     */
    public final void updateTitle(String title) {
        // An empty string empties the existing subtitle view's text; the view stays in the layout
        // and the title keeps the 16 sp size chosen at build time.
        updateTitle(title, "");
    }

    /**
     * Builder mode; used as initialization and configuration of each module;
     */
    public static class Builder {
        /**
         * Setters write straight into this one module, and build returns that same instance, so
         * later setter calls still change it.
         */
        TitleModule mModule;

        public Builder(Context context) {
            mModule = new TitleModule(context);
        }

        /**
         * Set style based on Module display rules defined;
         */
        public Builder setStyle(int style) {
            // Any int is accepted; values other than TEXT, IMAGE, CLICK and POPUP become TEXT at
            // refresh.
            mModule.mStyle = style;
            return this;
        }

        /**
         * A Gravity value used only by the TEXT title; 0 leaves the TextView's own gravity.
         */
        public Builder setGravity(int gravity) {
            mModule.mGravity = gravity;
            return this;
        }

        public Builder setTitle(String title) {
            mModule.mTitle = title;
            return this;
        }

        /**
         * Stores a color resource id, resolved in refresh; 0 keeps the default title color.
         */
        public Builder setTextColor(int color) {
            mModule.mColor = color;
            return this;
        }

        public Builder setBackGroundColor(int color) {
            mModule.mBackGroundColor = color;
            return this;
        }

        public Builder setTitleClick(View.OnClickListener listener) {
            mModule.mTitleClick = listener;
            return this;
        }

        public Builder setSubTextColor(int color) {
            mModule.mSubTitleColor = color;
            return this;
        }

        /**
         * Takes a drawable resource id, which refresh uses as the placeholder in IMAGE style.
         */
        public Builder setImageView(int drawableRes) {
            mModule.mDrawableRes = drawableRes;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            mModule.mImageUrl = imageUrl;
            return this;
        }

        public Builder setPopupList(List<TopBarPopupWindow.IconModuleInfo> list) {
            mModule.mPopupList = list;
            return this;
        }

        public Builder setSubTitle(String subTitle) {
            mModule.mSubTitle = subTitle;
            return this;
        }

        /**
         * Creates no views; buildView must still be called with the target layout.
         */
        public TitleModule build() {
            return mModule;
        }
    }
}
