package com.veltezo.tweeker.rn.manager;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.veltezo.tweeker.rn.view.TekRNWebView;

/**
 * JS component "TekWebView": an H5 page in a TekRNWebView.
 */
public class TekWebViewManager extends SimpleViewManager<TekRNWebView> {

    @Override
    public String getName() {
        return "TekWebView";
    }

    @Override
    protected TekRNWebView createViewInstance(ThemedReactContext reactContext) {
        return new TekRNWebView(reactContext);
    }

    @ReactProp(name = "url")
    public void setUrl(TekRNWebView view, String url) {
        view.loadUrl(url);
    }

    @Override
    public void onDropViewInstance(TekRNWebView view) {
        view.destroy();
    }
}
