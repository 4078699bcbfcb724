/*
 * Lays out a product share card: a screen-wide frame whose height is the width divided by 5/4, a
 * screen-wide square product image, and text rows for destination, category, price, saving,
 * satisfaction and traveller count. Each constructor inflates and sizes the layout through
 * initContentView, and callers then pass a ProductWXAppletShareInfo to updateView. updateView
 * fetches headPic asynchronously; on success, on failure, or at once when there is no picture, it
 * fills the text through updateTemplateView and then reports STATUS_IMAGE_LOADED. A listener set
 * before updateView therefore learns when both the image and the text are in place.
 */
package com.veltezo.app.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.ShareUtils;
import com.veltezo.app.Utils.StringUtil;
import com.veltezo.app.fresco.BigImageDownloadUtil;
import com.veltezo.app.model.ProductWXAppletShareInfo;
import com.veltezo.tweeker.library.R;

public class ProductWXShareView extends RelativeLayout {

    /**
     * The only status value this view sends; it is sent once per updateView call that gets past
     * the null check, whichever image path is taken.
     */
    public static final int STATUS_IMAGE_LOADED = 1;

    /**
     * Width-to-height ratio of the card frame, e.g. a 1080 px screen gives a 1080 x 864 frame.
     */
    private static final float IMAGE_RATIO = 5.0f / 4.0f;

    public static ChangeQuickRedirect changeQuickRedirect;

    private Context mContext;

    private RelativeLayout mViewRL;

    private LinearLayout mLineLL;

    private LinearLayout mPriceLL;

    ImageView mProductImageView;

    private TextView mProductDestinationTv;

    private TextView mProductTypeTv;

    private TextView mProductPriceTv;

    private TextView mProductDiscountedPriceTv;

    private TextView mProductSatisfactionTv;

    private TextView mProductTouristsTv;

    /**
     * Package-private so the anonymous load listener in updateView can read it; it may be null,
     * and each notification checks for that.
     */
    OnWxAppletShareStatusListener mListener;

    /**
     * Callback for the end of the image step in updateView, fired after the template text has been
     * filled.
     */
    public interface OnWxAppletShareStatusListener {

        void onWxAppletShareStatusChanged(int status);
    }

    public void setOnWxAppletShareStatusListener(OnWxAppletShareStatusListener listener) {
        mListener = listener;
    }

    /**
     * Every constructor stores the context before calling initContentView, because inflation there
     * reads mContext.
     */
    public ProductWXShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initContentView();
    }

    public ProductWXShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initContentView();
    }

    public ProductWXShareView(Context context) {
        super(context);
        mContext = context;
        initContentView();
    }

    private void initContentView() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 1014, new Class[]{}, void.class)
                .isSupported) {
            return;
        }
        // Inflating with this as root attaches the layout to this view, so contentView is this
        // view and the lookups below search the inflated tree.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.view_wxapplet_share, this);
        mViewRL = (RelativeLayout) contentView.findViewById(R.id.rl_view);
        // Width comes from AppConfigLib.sScreenWidth rather than the parent's measure, so the card
        // size is fixed by the screen width and not by where the view is placed.
        ViewGroup.LayoutParams params = mViewRL.getLayoutParams();
        params.width = AppConfigLib.sScreenWidth;
        params.height = (int) (params.width / IMAGE_RATIO);
        mViewRL.setLayoutParams(params);

        mLineLL = (LinearLayout) contentView.findViewById(R.id.ll_text_line);
        RelativeLayout.LayoutParams lineLayoutParams = (LayoutParams) mLineLL.getLayoutParams();
        // The text row is pushed down by the frame height divided by 1.54, e.g. 864 / 1.54 gives a
        // top margin of 561 px.
        int topMargin = (int) (params.height / 1.54f);
        lineLayoutParams.setMargins(0, topMargin, 0, 0);
        mLineLL.setLayoutParams(lineLayoutParams);

        mProductImageView = (ImageView) contentView.findViewById(R.id.iv_product_image);
        // params is reused here for the image view's own layout params; the frame params above are
        // already applied.
        params = mProductImageView.getLayoutParams();
        // The image is a screen-wide square, e.g. 1080 x 1080, which is taller than the 864 px
        // frame.
        params.width = AppConfigLib.sScreenWidth;
        params.height = AppConfigLib.sScreenWidth;
        mProductImageView.setLayoutParams(params);

        mProductDestinationTv = (TextView) contentView.findViewById(R.id.tv_product_destination);
        mProductTypeTv = (TextView) contentView.findViewById(R.id.tv_product_type);
        mProductPriceTv = (TextView) contentView.findViewById(R.id.tv_product_price);
        mProductDiscountedPriceTv = (TextView) contentView.findViewById(R.id.tv_product_discounted_price);
        mProductSatisfactionTv = (TextView) contentView.findViewById(R.id.tv_product_satisfaction);
        mProductTouristsTv = (TextView) contentView.findViewById(R.id.tv_product_tourists);
        mPriceLL = (LinearLayout) contentView.findViewById(R.id.ll_price);
        // Anti-aliasing is turned on for each text paint individually; the six calls repeat one
        // setting on different views.
        mProductDestinationTv.getPaint().setAntiAlias(true);
        mProductTypeTv.getPaint().setAntiAlias(true);
        mProductPriceTv.getPaint().setAntiAlias(true);
        mProductDiscountedPriceTv.getPaint().setAntiAlias(true);
        mProductSatisfactionTv.getPaint().setAntiAlias(true);
        mProductTouristsTv.getPaint().setAntiAlias(true);
    }

    @SuppressWarnings("deprecation")
    public void updateView(final ProductWXAppletShareInfo productWXAppletShareInfo) {
        if (PatchProxy.proxy(new Object[]{productWXAppletShareInfo}, this, changeQuickRedirect, false, 1015,
                new Class[]{ProductWXAppletShareInfo.class}, void.class).isSupported) {
            return;
        }
        // mProductImageView is set only in initContentView, so this check also covers the case
        // where that method returned early.
        if (productWXAppletShareInfo == null || mProductImageView == null) {
            return;
        }
        if (!TextUtils.isEmpty(productWXAppletShareInfo.headPic)) {
            // Crop mode applies when any of price, satisfaction or traveller count is present, the
            // same test updateTemplateView uses to add the dark text strip; with none of them the
            // whole image is fitted.
            if (productWXAppletShareInfo.lowestPrice > 0
                    || !TextUtils.isEmpty(productWXAppletShareInfo.remarkSatisfaction)
                    || !TextUtils.isEmpty(productWXAppletShareInfo.travelCount)) {
                mProductImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                mProductImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            BigImageDownloadUtil downloadUtil = new BigImageDownloadUtil();
            downloadUtil.loadImageForListener(mContext, productWXAppletShareInfo.headPic,
                    new BigImageDownloadUtil.OnBitmapLoadListener() {

                        @Override
                        public void onBitmapLoaded(Bitmap bmp) {
                            if (PatchProxy.proxy(new Object[]{bmp}, this, changeQuickRedirect, false, 1017,
                                    new Class[]{Bitmap.class}, void.class).isSupported) {
                                return;
                            }
                            if (bmp != null) {
                                // The loaded bitmap goes through ShareUtils.imageCompressL with
                                // 30f, and the returned bitmap is the one shown.
                                Bitmap b = ShareUtils.INSTANCE.imageCompressL(bmp, 30f);
                                mProductImageView.setImageBitmap(b);
                            } else {
                                mProductImageView
                                        .setBackgroundResource(R.drawable.image_placeholder_big);
                            }
                            // Text is filled only after the image callback, so the card's image
                            // and text are completed together before the listener hears of it.
                            updateTemplateView(productWXAppletShareInfo);
                            if (mListener != null) {
                                mListener.onWxAppletShareStatusChanged(STATUS_IMAGE_LOADED);
                            }
                        }

                        @Override
                        public void onBitmapLoadFail() {
                            if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 1018,
                                    new Class[]{}, void.class).isSupported) {
                                return;
                            }
                            // Failure shows the same placeholder as a null bitmap and still fills
                            // the text and notifies, so callers receive the status on every path.
                            mProductImageView.setBackgroundResource(R.drawable.image_placeholder_big);
                            updateTemplateView(productWXAppletShareInfo);
                            if (mListener != null) {
                                mListener.onWxAppletShareStatusChanged(STATUS_IMAGE_LOADED);
                            }
                        }
                    });

        } else {
            // With no headPic the placeholder is shown and the listener is told the image step
            // ended, as the two load callbacks do.
            mProductImageView.setBackgroundResource(R.drawable.image_placeholder_big);
            updateTemplateView(productWXAppletShareInfo);
            if (mListener != null) {
                mListener.onWxAppletShareStatusChanged(STATUS_IMAGE_LOADED);
            }
        }
    }

    @SuppressWarnings("deprecation")
    final void updateTemplateView(ProductWXAppletShareInfo productWXAppletShareInfo) {
        if (PatchProxy.proxy(new Object[]{productWXAppletShareInfo}, this, changeQuickRedirect, false, 1016,
                new Class[]{ProductWXAppletShareInfo.class}, void.class).isSupported) {
            return;
        }
        if (!StringUtil.isNullOrEmpty(productWXAppletShareInfo.destinationName)) {
            mProductDestinationTv.setText(productWXAppletShareInfo.destinationName);
        } else {
            mProductDestinationTv.setVisibility(GONE);
        }

        if (!StringUtil.isNullOrEmpty(productWXAppletShareInfo.category)) {
            mProductTypeTv.setText(productWXAppletShareInfo.category);
        } else {
            mProductTypeTv.setVisibility(GONE);
        }

        if (productWXAppletShareInfo.lowestPrice > 0) {
            // The formatted price string is styled by position: its first and last characters get
            // 17 dip, and everything between them gets 30 dip in bold.
            SpannableString spPrice = new SpannableString(mContext.getResources().getString(R.string.product_qr_share_start_price, productWXAppletShareInfo.lowestPrice));
            spPrice.setSpan(new AbsoluteSizeSpan(17, true), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // The start and end indices assume the formatted string is at least two characters
            // long.
            spPrice.setSpan(new AbsoluteSizeSpan(17, true), spPrice.length() - 1, spPrice.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spPrice.setSpan(new AbsoluteSizeSpan(30, true), 1, spPrice.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spPrice.setSpan(new StyleSpan(Typeface.BOLD), 1, spPrice.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mProductPriceTv.setText(spPrice);
        }

        // Saving is the lowest price minus the promo price, e.g. 2000 - 1800 = 200; without a promo
        // price there is none. Zero or a negative result hides the saving text.
        int discountedPrice = productWXAppletShareInfo.lowestPromoPrice > 0
                ? productWXAppletShareInfo.lowestPrice - productWXAppletShareInfo.lowestPromoPrice : 0;
        if (discountedPrice > 0) {
            mProductDiscountedPriceTv.setText(mContext.getString(R.string.product_qr_share_had_saved_yuan, discountedPrice));
        } else {
            mProductDiscountedPriceTv.setVisibility(GONE);
        }

        // discountedPrice is 0 whenever lowestPromoPrice is not above zero, so this test is true
        // exactly when there is no promo price; the whole price row is then hidden.
        if (productWXAppletShareInfo.lowestPromoPrice <= 0 && discountedPrice <= 0) {
            mPriceLL.setVisibility(GONE);
        }

        // Unlike destination and category, empty satisfaction or traveller text leaves the view
        // visible with its layout text.
        if (!TextUtils.isEmpty(productWXAppletShareInfo.remarkSatisfaction)) {
            mProductSatisfactionTv.setText(productWXAppletShareInfo.remarkSatisfaction);
        }

        if (!TextUtils.isEmpty(productWXAppletShareInfo.travelCount)) {
            mProductTouristsTv.setText(productWXAppletShareInfo.travelCount);
        }

        if (productWXAppletShareInfo.lowestPrice > 0
                || !TextUtils.isEmpty(productWXAppletShareInfo.remarkSatisfaction)
                || !TextUtils.isEmpty(productWXAppletShareInfo.travelCount)) {
            // The strip gets a black background with alpha 155 of 255, shown only when there is
            // price, satisfaction or traveller data to sit on the cropped image.
            mLineLL.setBackgroundColor(Color.argb(155, 0, 0, 0));
            // This branch is reached only through a positive price, so a priced product with no
            // satisfaction and no traveller count shows the new-product label in the satisfaction
            // view.
            if (StringUtil.isAllNullOrEmpty(productWXAppletShareInfo.remarkSatisfaction, productWXAppletShareInfo.travelCount)) {
                mProductSatisfactionTv.setText(mContext.getString(R.string.product_qr_share_new_product));
            }
        }
    }

}
