package com.veltezo.tweeker.rn.manager;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.veltezo.app.common.view.videoplay.VideoPlayerBase;
import com.veltezo.tweeker.rn.view.TekRNVideoView;

/**
 * JS component "TekVideo": a video player in a TekRNVideoView, which follows the host's
 * lifecycle (released on pause and destroy).
 */
public class TekVideoManager extends SimpleViewManager<TekRNVideoView> {

    @Override
    public String getName() {
        return "TekVideo";
    }

    @Override
    protected TekRNVideoView createViewInstance(ThemedReactContext reactContext) {
        TekRNVideoView view = new TekRNVideoView(reactContext);
        reactContext.addLifecycleEventListener(view);
        return view;
    }

    @ReactProp(name = "url")
    public void setUrl(TekRNVideoView view, String url) {
        view.setUp(url, VideoPlayerBase.SCREEN_WINDOW_NORMAL);
    }

    @Override
    public void onDropViewInstance(TekRNVideoView view) {
        ((ThemedReactContext) view.getContext()).removeLifecycleEventListener(view);
        view.onDestroy();
    }
}
