/*
 * Builds the top bar's icon views and changes their alpha as the bar fades. A gradient view stacks
 * two images with ids first_drawable and second_drawable; the first starts fully visible and the
 * second starts hidden. setGradientViewAlpha later cross-fades these two images, and it sets the
 * alpha of any other view directly. The net image view loads its image from a URL and shows a
 * darker overlay while pressed.
 */
package com.veltezo.app.common.nativetopbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.common.view.VeltezoImageView;
import com.veltezo.tweeker.library.R;

/**
 * 用于创建状态变化的View
 */
public class GradientUtils {
    /**
     * 获得第一层满值的View
     */
    public final static View getGradientView(Context context, Drawable first, Drawable second) {
        // Either image is added only when its drawable is non-null, so the container may hold
        // zero, one or two images; each is 49 dp wide and as tall as the container.
        RelativeLayout linearLayout = new RelativeLayout(context);
        if (first != null) {
            linearLayout.addView(getGradientItem(context, R.id.first_drawable, first, 1f),
                    new LinearLayout.LayoutParams(ExtendUtil.dip2px(context, 49), LinearLayout.LayoutParams.MATCH_PARENT));
        }
        if (second != null) {
            linearLayout.addView(getGradientItem(context, R.id.second_drawable, second, 0f),
                    new LinearLayout.LayoutParams(ExtendUtil.dip2px(context, 49), LinearLayout.LayoutParams.MATCH_PARENT));
        }
        linearLayout.setBackground(context.getApplicationContext().getResources().getDrawable(R.drawable.bg_top_bar_with_press));
        return linearLayout;
    }

    /**
     * The drawable is shown as the placeholder image, scaled with CENTER_INSIDE, and v sets the
     * view's starting alpha.
     */
    private static View getGradientItem(Context context, int id, Drawable drawable, float v) {
        VeltezoImageView item = new VeltezoImageView(context);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        builder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
        builder.setPlaceholderImage(drawable);
        item.setHierarchy(builder.build());
        item.setAlpha(v);
        item.setId(id);
        return item;
    }

    /**
     * 获得网络返回的ImageView
     */
    public final static View getNetImageView(Context context, String url) {
        VeltezoImageView netIcon = new VeltezoImageView(context.getApplicationContext());
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        builder.setPressedStateOverlay(context.getApplicationContext().getResources().getDrawable(R.color.alpha_black_10));
        netIcon.setHierarchy(builder.build());
        netIcon.setImageURL(url);
        netIcon.setLayoutParams(new LinearLayout.LayoutParams(ExtendUtil.dip2px(context, 49), LinearLayout.LayoutParams.MATCH_PARENT));
        return netIcon;
    }

    public final static void setGradientViewAlpha(View view, float alpha, boolean withTwoDrawable) {
        if (view == null) {
            return;
        }
        // A RelativeLayout is taken to be a gradient view; children missing their id are skipped.
        if (view instanceof RelativeLayout) {
            View first = view.findViewById(R.id.first_drawable);
            if (first != null) {
                first.setAlpha(alpha);
            }
            if (withTwoDrawable) {
                View second = view.findViewById(R.id.second_drawable);
                if (second != null) {
                    // The two alphas always add up to 1; for example, an alpha of 0.3 gives the
                    // first image 0.3 and the second 0.7.
                    second.setAlpha(1 - alpha);
                }
            }

        } else {
            // Single-image views such as the net icon fade as a whole.
            view.setAlpha(alpha);
        }
    }

    public static Drawable getDrawableFromRes(Context context, boolean isGlobal, int res) {
        // A resource id of 0 means no drawable, and null is returned without reading resources;
        // isGlobal chooses the application context's resources over the given context's.
        if (res == 0) {
            return null;
        } else {
            return (isGlobal ? context.getApplicationContext() : context).getResources().getDrawable(res);
        }
    }
}
