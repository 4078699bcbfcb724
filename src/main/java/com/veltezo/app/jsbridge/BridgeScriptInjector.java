package com.veltezo.app.jsbridge;

import android.webkit.WebView;

import com.veltezo.app.Utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Runs a script from the app's assets in the page (the bridge's page side).
 */
public class BridgeScriptInjector {

    private static final String LOG_TAG = "BridgeScriptInjector";

    public static void injectScript(WebView view, String assetName) {
        if (view == null || assetName == null) {
            return;
        }
        try (InputStream in = view.getContext().getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            view.loadUrl("javascript:" + new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.e(LOG_TAG, "script {} not injected: {}", assetName, e.toString());
        }
    }
}
