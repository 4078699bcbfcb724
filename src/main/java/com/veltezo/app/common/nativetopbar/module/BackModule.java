/*
 * Builds the back control shown at the start of a native top bar. Builder setters fill in a
 * BackModule, and buildView then reads those fields once. It picks a view by style: an arrow or
 * close icon made from two drawables, a text label, or a custom drawable pair or network image. It
 * attaches the optional click listener and puts the view, plus an optional divider, into the
 * supplied LinearLayout. getView and getBackView return null until buildView has run with a
 * non-null layout, and setAlpha fades only the back view through GradientUtils.
 */
package com.veltezo.app.common.nativetopbar.module;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.common.nativetopbar.GradientUtils;
import com.veltezo.app.common.nativetopbar.ITopBarInterFace;
import com.veltezo.tweeker.library.R;

/**
 * back
 */

public class BackModule implements ITopBarInterFace {
    /**
     * Patch redirect consulted by PatchProxy at the top of each method; when a loaded patch
     * supports the method, the patch runs instead and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    // back type
    public static final int ARROW = 11;
    /**
     * ARROW, X, TEXT and CUSTOM are the values buildView switches on; any other value passed to
     * setStyle takes the CUSTOM path.
     */
    public static final int X = 12;
    public static final int TEXT = 13;
    public static final int CUSTOM = 14;

    /**
     * Optional; when null, buildView attaches no click listener to the back view.
     */
    View.OnClickListener mOnClickListener;
    private View mBackView;
    /**
     * The container passed to buildView, kept so getView returns the whole slot, divider included;
     * null until buildView succeeds.
     */
    private View mBackConvertView;
    private Context mContext;
    private int mStyle = ARROW;
    /**
     * Resource ids for the custom style; when both are 0, buildView loads mImageUrl instead of
     * building from drawables.
     */
    private int mDrawableRes;
    /**
     * Passed as the second drawable to getGradientView, the same slot the white-corner icons take
     * in the built-in styles.
     */
    private int mSecondDrawable;
    private String mText;
    /**
     * A color resource id, not a color value: 0 selects the default color resource, and any other
     * value is resolved through getColor.
     */
    private int mTextColor;
    private String mImageUrl;
    /**
     * Also a color resource id; 0 leaves the container background unchanged.
     */
    private int mBackGroundColor;
    private boolean mIsShowDivider = true;


    public BackModule(Context context) {
        mContext = context;
    }

    @Override
    public View getView() {
        return mBackConvertView;
    }

    /**
     * Touches only the back view, not the container or the divider.
     */
    @Override
    public void setAlpha(float alpha, boolean isAnimated) {
        if (PatchProxy.proxy(new Object[]{alpha, new Byte(isAnimated ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 824, new Class[]{float.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        GradientUtils.setGradientViewAlpha(mBackView, alpha, isAnimated);
    }

    public View getBackView() {
        return mBackView;
    }

    public View.OnClickListener getBackClick() {
        return mOnClickListener;
    }


    /**
     * Reads all fields once, so every builder setter must run before this. A repeated call
     * rebuilds from scratch because the container is cleared first.
     */
    public void buildView(LinearLayout convertView) {
        if (PatchProxy.proxy(new Object[]{convertView},
                this, changeQuickRedirect, false, 825, new Class[]{LinearLayout.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null layout leaves every field unchanged, so getView keeps returning the earlier
        // value, or null.
        if (convertView == null) {
            return;
        }
        // 15 dp side padding, used only by the TEXT style.
        int textPadding = ExtendUtil.dip2px(mContext, 15);
        switch (mStyle) {
            case ARROW:
                // The two drawables go to GradientUtils, which builds the view that setAlpha later
                // fades.
                Drawable normalDrawable = mContext.getApplicationContext().getResources().getDrawable(R.drawable.icon_topbar_back);
                Drawable pressDrawable = mContext.getApplicationContext().getResources().getDrawable(R.drawable.icon_topbar_back_white_corner);
                mBackView = GradientUtils.getGradientView(mContext, normalDrawable, pressDrawable);
                break;
            case X:
                Drawable normalX = mContext.getApplicationContext().getResources().getDrawable(R.drawable.icon_topbar_close);
                Drawable pressX = mContext.getApplicationContext().getResources().getDrawable(R.drawable.icon_topbar_close_white_corner);
                mBackView = GradientUtils.getGradientView(mContext, normalX, pressX);
                break;
            case TEXT:
                mBackView = new TextView(mContext.getApplicationContext());
                ((TextView) mBackView).setText(TextUtils.isEmpty(mText) ? mContext.getString(R.string.back) : mText);
                mBackView.setPadding(textPadding, 0, textPadding, 0);
                mBackView.setBackground(mContext.getApplicationContext().getResources().getDrawable(R.drawable.bg_top_bar_with_press));
                ((TextView) mBackView).setTextColor(mTextColor == 0 ? mContext.getApplicationContext().getResources().getColor(R.color.black_4a4c5b) : mContext.getResources().getColor(mTextColor));
                ((TextView) mBackView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                ((TextView) mBackView).setGravity(Gravity.CENTER);
                // Full bar height, so the pressed background covers the whole slot.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mBackView.setLayoutParams(lp);
                break;
            case CUSTOM:
            // Unknown styles land here too. Example: setStyle(99) with no drawable ids loads
            // mImageUrl as a network image, while setDrawable(r) alone builds a gradient view from
            // r, with 0 still passed as the second id.
            default:
                if (mDrawableRes == 0 && mSecondDrawable == 0) {
                    mBackView = GradientUtils.getNetImageView(mContext, mImageUrl);
                } else {
                    mBackView = GradientUtils.getGradientView(mContext, GradientUtils.getDrawableFromRes(mContext, false, mDrawableRes), GradientUtils.getDrawableFromRes(mContext, false, mSecondDrawable));
                }
                break;
        }
        // The wrapper reads mOnClickListener when the click happens rather than when the view is
        // built.
        if (mOnClickListener != null) {
            mBackView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v},
                            this, changeQuickRedirect, false, 826, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    mOnClickListener.onClick(v);
                }
            });
        }
        // Clearing first keeps repeated calls from stacking back views or dividers.
        convertView.removeAllViews();
        convertView.addView(mBackView);
        if (mBackGroundColor != 0) {
            // getColor resolves the resource id stored by setBackGroundColor.
            convertView.setBackgroundColor(mContext.getResources().getColor(mBackGroundColor));
        }
        View divider = new View(mContext);
        divider.setBackgroundColor(mContext.getApplicationContext().getResources().getColor(R.color.alpha_black_10));
        // A 0.8 by 24 dp line added after the back view and centred vertically.
        if (mIsShowDivider) {
            LinearLayout.LayoutParams paramDivider = new LinearLayout.LayoutParams(ExtendUtil.dip2px(mContext, 0.8f), ExtendUtil.dip2px(mContext, 24));
            paramDivider.gravity = Gravity.CENTER_VERTICAL;
            convertView.addView(divider, paramDivider);
        }
        // Stored only on the successful path, so getView stays null after an early return.
        mBackConvertView = convertView;
    }

    /**
     * Each setter writes straight into one BackModule and returns this. build returns that same
     * instance without building any views, so the caller still has to call buildView.
     */
    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        BackModule mBackModule;

        public Builder(Context context) {
            mBackModule = new BackModule(context);
        }

        public Builder setStyle(int style) {
            if (PatchProxy.isSupport(new Object[]{style}, this, changeQuickRedirect, false, 827, new Class[]{int.class}, Builder.class)) {
                return (Builder) PatchProxy.accessDispatch(new Object[]{style}, this, changeQuickRedirect, false, 827, new Class[]{int.class}, Builder.class);
            }
            mBackModule.mStyle = style;
            return this;
        }

        public Builder setBackGroundColor(int color) {
            if (PatchProxy.isSupport(new Object[]{color}, this, changeQuickRedirect, false, 828, new Class[]{int.class}, Builder.class)) {
                return (Builder) PatchProxy.accessDispatch(new Object[]{color}, this, changeQuickRedirect, false, 828, new Class[]{int.class}, Builder.class);
            }
            mBackModule.mBackGroundColor = color;
            return this;
        }

        /**
         * Stored as is; buildView wraps it rather than setting it on the view directly.
         */
        public Builder setExtraClickListener(View.OnClickListener onClickLister) {
            if (PatchProxy.isSupport(new Object[]{onClickLister}, this, changeQuickRedirect, false, 829, new Class[]{View.OnClickListener.class}, Builder.class)) {
                return (Builder) PatchProxy.accessDispatch(new Object[]{onClickLister}, this, changeQuickRedirect, false, 829, new Class[]{View.OnClickListener.class}, Builder.class);
            }
            mBackModule.mOnClickListener = onClickLister;
            return this;
        }

        public Builder setText(String text) {
            if (PatchProxy.isSupport(new Object[]{text}, this, changeQuickRedirect, false, 830, new Class[]{String.class}, Builder.class)) {
                return (Builder) PatchProxy.accessDispatch(new Object[]{text}, this, changeQuickRedirect, false, 830, new Class[]{String.class}, Builder.class);
            }
            mBackModule.mText = text;
            return this;
        }

        public Builder setTextColor(int textColor) {
            if (PatchProxy.isSupport(new Object[]{textColor}, this, changeQuickRedirect, false, 831, new Class[]{int.class}, Builder.class)) {
                return (Builder) PatchProxy.accessDispatch(new Object[]{textColor}, this, changeQuickRedirect, false, 831, new Class[]{int.class}, Builder.class);
            }
            mBackModule.mTextColor = textColor;
            return this;
        }

        public Builder setDrawable(int res) {
            if (PatchProxy.isSupport(new Object[]{res}, this, changeQuickRedirect, false, 832, new Class[]{int.class}, Builder.class)) {
                return (Builder) PatchProxy.accessDispatch(new Object[]{res}, this, changeQuickRedirect, false, 832, new Class[]{int.class}, Builder.class);
            }
            mBackModule.mDrawableRes = res;
            return this;
        }

        public Builder setSecondDrawable(int res) {
            if (PatchProxy.isSupport(new Object[]{res}, this, changeQuickRedirect, false, 833, new Class[]{int.class}, Builder.class)) {
                return (Builder) PatchProxy.accessDispatch(new Object[]{res}, this, changeQuickRedirect, false, 833, new Class[]{int.class}, Builder.class);
            }
            mBackModule.mSecondDrawable = res;
            return this;
        }

        public Builder setImageUrl(String url) {
            if (PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false, 834, new Class[]{String.class}, Builder.class)) {
                return (Builder) PatchProxy.accessDispatch(new Object[]{url}, this, changeQuickRedirect, false, 834, new Class[]{String.class}, Builder.class);
            }
            mBackModule.mImageUrl = url;
            return this;
        }

        public Builder setIsShowDivider(boolean isShowDivider) {
            if (PatchProxy.isSupport(new Object[]{new Byte(isShowDivider ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 835, new Class[]{boolean.class}, Builder.class)) {
                return (Builder) PatchProxy.accessDispatch(new Object[]{new Byte(isShowDivider ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 835, new Class[]{boolean.class}, Builder.class);
            }
            mBackModule.mIsShowDivider = isShowDivider;
            return this;
        }

        public BackModule build() {
            return mBackModule;
        }
    }
}
