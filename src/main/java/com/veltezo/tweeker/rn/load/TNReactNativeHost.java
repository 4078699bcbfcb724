/*
 * Configures the React Native host: whether developer support is on, which native packages are
 * registered, and where the JavaScript bundle is read from. Each answer comes from RNConfig static
 * values or fixed strings, so changes to the bundle location or the package set are made here or
 * in RNConfig.
 */
package com.veltezo.tweeker.rn.load;

import android.app.Application;

import com.BV.LinearGradient.LinearGradientPackage;
import com.beefe.picker.PickerViewPackage;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.TNReactPackage;
import com.horcrux.svg.SvgPackage;
import com.imagepicker.ImagePickerPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.syanpicker.RNSyanImagePickerPackage;
import com.veltezo.tweeker.rn.RNConfig;
import com.veltezo.tweeker.rn.TekCommonReactPackage;
import com.veltezo.tweeker.rn.TekMainReactPackage;
import com.veltezo.tweeker.rn.lottie.LottiePackage;

import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

public class TNReactNativeHost extends ReactNativeHost {
    public TNReactNativeHost(Application application) {
        super(application);
    }

    /**
     * Developer support is on exactly when RNConfig.USE_RELEASE_BUNDLE is false, since both
     * branches give that result.
     */
    @Override
    public boolean getUseDeveloperSupport() {
        if (RNConfig.USE_RELEASE_BUNDLE) {
            return false;
        } else {
            return !RNConfig.USE_RELEASE_BUNDLE;
        }
    }

    @Override
    public List<ReactPackage> getPackages() {
        // Arrays.asList gives a fixed-size list that callers cannot add to, so any new native
        // package has to be listed here.
        return Arrays.<ReactPackage>asList(
                new TekMainReactPackage(),
                new TekCommonReactPackage(),
                new TNReactPackage(),
                new LottiePackage(),
                new SvgPackage(),
                new ImagePickerPackage(),
                new RNViewShotPackage(),
                new LinearGradientPackage(),
                new PickerViewPackage(),
                new RNCWebViewPackage(),
                new RNSyanImagePickerPackage()
        );
    }

    @Nullable
    @Override
    public String getBundleAssetName() {
        return RNConfig.DEBUG_BUNDLE_DIR + "index.android.bundle";
    }

    /**
     * When this is non-null, React Native loads the bundle from this file path instead of the
     * asset named by getBundleAssetName. With an sRNPath of /x the result is /x/bundles/ followed
     * by COMMON_INDEX.
     */
    @Nullable
    @Override
    public String getJSBundleFile() {
        return RNConfig.sRNPath + File.separator + "bundles" + File.separator + RNConfig.COMMON_INDEX;
    }

    /**
     * This is the entry module name that developer support requests from the packager.
     */
    @Override
    public String getJSMainModuleName() {
        return "index.android";
    }
}
