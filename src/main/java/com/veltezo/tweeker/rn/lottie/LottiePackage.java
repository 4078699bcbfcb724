package com.veltezo.tweeker.rn.lottie;

import android.widget.ImageView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Collections;
import java.util.List;

/**
 * Gives JS the component "LottieAnimationView": a Lottie animation (a LottieDrawable in an image
 * view) from the app's assets, played once its props are set.
 */
public class LottiePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.<ViewManager>singletonList(new LottieAnimationViewManager());
    }

    static class LottieAnimationViewManager extends SimpleViewManager<ImageView> {
        @Override
        public String getName() {
            return "LottieAnimationView";
        }

        @Override
        protected ImageView createViewInstance(ThemedReactContext reactContext) {
            ImageView view = new ImageView(reactContext);
            view.setImageDrawable(new LottieDrawable());
            return view;
        }

        @ReactProp(name = "sourceName")
        public void setSourceName(ImageView view, String name) {
            ((LottieDrawable) view.getDrawable()).setComposition(
                    LottieComposition.Factory.fromFileSync(view.getContext(), name));
        }

        @ReactProp(name = "loop")
        public void setLoop(ImageView view, boolean loop) {
            ((LottieDrawable) view.getDrawable()).setRepeatCount(loop ? LottieDrawable.INFINITE : 0);
        }

        @Override
        protected void onAfterUpdateTransaction(ImageView view) {
            ((LottieDrawable) view.getDrawable()).playAnimation();
        }
    }
}
