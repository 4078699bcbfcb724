/*
 * Builds ready-made TopBarBuildStrategy objects for common top bar layouts. One has a back button
 * and a title; the other adds a single base icon in the icon slot. Each strategy is an anonymous
 * class that captures its arguments and makes a new module on every getter call. The shared
 * helpers fix the back style at 11 and the title style at 21, and the back module takes the
 * caller's extra click listener.
 */
package com.veltezo.app.common.nativetopbar;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;

import com.veltezo.app.common.nativetopbar.module.BackModule;
import com.veltezo.app.common.nativetopbar.module.IconModule;
import com.veltezo.app.common.nativetopbar.module.TabModule;
import com.veltezo.app.common.nativetopbar.module.TitleModule;

import java.util.ArrayList;
import java.util.List;

public class StrategyFactory {

    /**
     * The icon and tab slots return null, so NativeTopBar.setBuildStrategy clears the icon slot.
     */
    public static TopBarBuildStrategy getStrategyByBackTitle(final Activity activity, final View.OnClickListener listener, final String title, final String subTitle){
        return new TopBarBuildStrategy(){
            @Override
            public BackModule getBackModule() {
                return getDefaultBackModule(activity, listener);
            }

            @Override
            public TitleModule getTitleModule() {
                return getDefaultTitleModule(activity, title, subTitle);
            }

            @Override
            public IconModule getIconModule() {
                return null;
            }

            @Override
            public TabModule getTabModule() {
                return null;
            }
        };
    }

    public static TopBarBuildStrategy getStrategyByBackTitleOneIcon(@Nullable final Activity activity,
                                                                                   final View.OnClickListener listener,
                                                                                   final String title,
                                                                                   final String subTitle,
                                                                                   final String baseIconKey,
                                                                                   final TopBarPopupWindow.OnIconClick onIconClick){
        return new TopBarBuildStrategy(){
            @Override
            public BackModule getBackModule() {
                return getDefaultBackModule(activity, listener);
            }

            @Override
            public TitleModule getTitleModule() {
                return getDefaultTitleModule(activity, title, subTitle);
            }

            @Override
            public IconModule getIconModule() {
                // The list holds exactly one entry, the base icon for baseIconKey, with its click
                // handler and true as the last argument to getBaseIcon.
                List<TopBarPopupWindow.IconModuleInfo> iconConfigs = new ArrayList<>();
                iconConfigs.add(IconModule.getBaseIcon(activity, baseIconKey, onIconClick, true));
                return new IconModule.Builder(activity)
                        .setIconInfos(iconConfigs)
                        .build();
            }

            @Override
            public TabModule getTabModule() {
                return null;
            }
        };
    }

    /**
     * Package-private so that both strategies share the same back and title setup.
     */
    static BackModule getDefaultBackModule(Activity activity, View.OnClickListener listener){
        return new BackModule.Builder(activity)
                .setStyle(11)
                .setExtraClickListener(listener)
                .build();
    }
    static TitleModule getDefaultTitleModule(Activity activity, String title, String subTitle){
        return new TitleModule.Builder(activity)
                .setStyle(21)
                .setTitle(title)
                .setSubTitle(subTitle)
                .build();
    }
}
