package com.veltezo.tweeker.rn.manager;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.veltezo.tweeker.rn.view.RNLargeImageView;

/**
 * JS component "TekBigImage": a long image in an RNLargeImageView. The URL set by "src" is
 * loaded once the props of a render are set.
 */
public class TekBigImageManager extends SimpleViewManager<RNLargeImageView> {

    @Override
    public String getName() {
        return "TekBigImage";
    }

    @Override
    protected RNLargeImageView createViewInstance(ThemedReactContext reactContext) {
        return new RNLargeImageView(reactContext);
    }

    @ReactProp(name = "src")
    public void setSrc(RNLargeImageView view, String src) {
        view.setImageUrl(src);
    }

    @ReactProp(name = "needLoading")
    public void setNeedLoading(RNLargeImageView view, boolean needLoading) {
        view.setNeedLoading(needLoading);
    }

    @ReactProp(name = "shouldNotifyLoadEvents")
    public void setShouldNotifyLoadEvents(RNLargeImageView view, boolean shouldNotify) {
        view.setShouldNotifyLoadEvents(shouldNotify);
    }

    @ReactProp(name = "height")
    public void setHeight(RNLargeImageView view, int height) {
        view.setHeight(height);
    }

    @Override
    protected void onAfterUpdateTransaction(RNLargeImageView view) {
        view.maybeUpdateView();
    }

    @Override
    public void onDropViewInstance(RNLargeImageView view) {
        view.release();
    }
}
