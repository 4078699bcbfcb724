/*
 * A top bar with three slots (back, middle and icons) and a bottom line that fades between
 * transparent and white. The bar inflates its layout into itself; a TopBarBuildStrategy then fills
 * the slots through the module setters. Each module builds its views into its own slot, and the
 * back, title and icon modules are kept so that setAllModuleAlpha can fade them together with the
 * background.
 */
package com.veltezo.app.common.nativetopbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.common.nativetopbar.module.BackModule;
import com.veltezo.app.common.nativetopbar.module.IconModule;
import com.veltezo.app.common.nativetopbar.module.TabModule;
import com.veltezo.app.common.nativetopbar.module.TitleModule;
import com.veltezo.tweeker.library.R;

/**
 * 生成顶部状态栏
 */
public class NativeTopBar extends RelativeLayout {
    private LinearLayout mBackLayout;
    private LinearLayout mMiddleLayout;
    private LinearLayout mIconLayout;
    private BackModule mBackModule;
    private TitleModule mTitleModule;
    private IconModule mIconModule;
    private View mLine;

    public NativeTopBar(Context context) {
        super(context);
        initView();
    }

    public NativeTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NativeTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    void initView() {
        // All three constructors call this, so the slot fields and mLine are set before any public
        // method runs; the setters and updateBackGroundAlpha rely on them being non-null.
        LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.common_natve_top_bar, this);
        mBackLayout = (LinearLayout) findViewById(R.id.ll_back);
        mMiddleLayout = (LinearLayout) findViewById(R.id.ll_middle);
        mIconLayout = (LinearLayout) findViewById(R.id.ll_icons);
        mLine = findViewById(R.id.v_line);
        initBackGround();
    }

    void initBackGround() {
        Drawable transparent = getContext().getApplicationContext().getResources().getDrawable(R.color.transparent);
        Drawable white = getContext().getApplicationContext().getResources().getDrawable(R.color.white);

        // mutate gives each layer its own drawable state, so changing these alphas does not alter
        // other users of the same color resources. The bar starts with a transparent bottom layer
        // and an opaque white top layer.
        transparent.mutate().setAlpha(0);
        white.mutate().setAlpha(255);

        Drawable[] drawables = {transparent, white};
        LayerDrawable ld = new LayerDrawable(drawables);
        setBackground(ld);
    }

    public final void registerMultiClickListener(OnMultiClickListener onMultiClickListener, int count, long delayMillis) {
        ExtendUtil.registerMultiClickListener(NativeTopBar.this, onMultiClickListener, count, delayMillis);
    }

    public final void registerMultiClickListener(OnMultiClickListener onMultiClickListener) {
        // The default is a count of 2 and a delay of 800 ms.
        registerMultiClickListener(onMultiClickListener, 2, 800);
    }

    /**
     * An alpha of 0 shows the bottom layer and 1 shows the top layer; for example, 0.4 sets the
     * bottom layer to (int)(255*0.6)=153 and the top layer to (int)(255*0.4)=102.
     */
    public void updateBackGroundAlpha(float alpha) {
        Drawable background = getBackground();
        if (background == null) {
            return;
        }
        if (background instanceof LayerDrawable) {
            Drawable alpha0 = null;
            Drawable alpha1;
            // A background with fewer than two layers throws here, and the layers not fetched stay
            // null and are skipped below.
            try {
                alpha0 = ((LayerDrawable) background).getDrawable(0);
                alpha1 = ((LayerDrawable) background).getDrawable(1);
            } catch (IndexOutOfBoundsException e) {
                alpha1 = null;
            }
            if (alpha0 != null) {
                alpha0.mutate().setAlpha((int) (255 * (1 - alpha)));
            }

            if (alpha1 != null) {
                alpha1.mutate().setAlpha((int) (255 * alpha));
            }
        } else {
            // A background that is not a LayerDrawable, such as one set by outside code, simply
            // fades in as alpha rises.
            background.mutate().setAlpha((int) (255 * alpha));
        }

        // The line follows the background's alpha only while it is visible.
        if (mLine.getVisibility() == View.VISIBLE) {
            mLine.setAlpha(alpha);
        }
    }

    public final void setBottomLineVisible(int visibility) {
        mLine.setVisibility(visibility);
    }

    /**
     * Slots are rebuilt in order: back, then middle, then icons. The middle slot is cleared once,
     * so a title and a tab from the same strategy are both built into it, with the tab after the
     * title.
     */
    public final void setBuildStrategy(TopBarBuildStrategy strategy) {
        if (strategy == null) {
            return;
        }
        setBackModule(strategy.getBackModule());
        mMiddleLayout.removeAllViews();
        TitleModule titleModule = strategy.getTitleModule();
        if (titleModule != null) {
            setTitleModule(titleModule);
        }
        TabModule tabModule = strategy.getTabModule();
        if (tabModule != null) {
            setTabModule(tabModule);
        }
        setIconModule(strategy.getIconModule());
    }

    public final void setBackModule(BackModule module) {
        this.mBackModule = module;
        if (module == null) {
            mBackLayout.removeAllViews();
            return;
        }
        module.buildView(mBackLayout);
    }

    public final void setTitleModule(TitleModule module) {
        this.mTitleModule = module;
        if (module == null) {
            mMiddleLayout.removeAllViews();
            return;
        }
        module.buildView(mMiddleLayout);
    }

    /**
     * The tab module is not kept in a field, so setAllModuleAlpha and the getters never reach it.
     */
    public final void setTabModule(TabModule module) {
        if (module == null) {
            mMiddleLayout.removeAllViews();
            return;
        }
        module.buildView(mMiddleLayout);
    }

    public final void setIconModule(IconModule module) {
        this.mIconModule = module;
        if (module == null) {
            mIconLayout.removeAllViews();
            return;
        }
        this.mIconModule.buildView(mIconLayout);
    }

    /**
     * Fades the background and line first, then each module that is set, passing the second-level
     * flag through unchanged.
     */
    public final void setAllModuleAlpha(float alpha, boolean falseLevel2) {
        updateBackGroundAlpha(alpha);
        if (this.mBackModule != null) {
            mBackModule.setAlpha(alpha, falseLevel2);
        }
        if (this.mTitleModule != null) {
            mTitleModule.setAlpha(alpha, falseLevel2);
        }
        if (this.mIconModule != null) {
            mIconModule.setAlpha(alpha, falseLevel2);
        }
    }

    public final BackModule getBackModule() {
        return mBackModule;
    }

    public final IconModule getIconModule() {
        return mIconModule;
    }

    public final TitleModule getTitleModule() {
        return mTitleModule;
    }

    public interface OnMultiClickListener {
        void multiClick();
    }
}
