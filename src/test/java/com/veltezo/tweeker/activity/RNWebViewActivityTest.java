package com.veltezo.tweeker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.facebook.react.ReactRootView;
import com.veltezo.app.common.base.web.WebActivity;
import com.veltezo.app.common.webview.H5ProtocolManager;
import com.veltezo.app.model.event.HideShareDialogEvent;
import com.veltezo.tweeker.R;
import com.veltezo.tweeker.rn.TNReactNativeActivityTest;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The H5 screen as the app starts it (RNWebViewActivity.startActivity). The page's part is played through the
 * web view's clients and its window.handler object, since no JavaScript engine runs here.
 */
@RunWith(RobolectricTestRunner.class)
public class RNWebViewActivityTest {
    private static final String URL = "https://m.travel.example/event/spring";

    @Test
    public void pageOpensWithTopBarProgressTitleAndScreenshotShare() throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        RNWebViewActivity.Companion.startActivity(caller, URL, null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        intent.putExtra("IS_NEED_OVERRIDE_URL_TITLE", "true");
        ActivityController<RNWebViewActivity> controller = Robolectric.buildActivity(RNWebViewActivity.class, intent);
        RNWebViewActivity screen = controller.setup().get();

        WebView web = screen.getMBaseWebView();
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_common_header).getVisibility());

        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        ProgressBar progress = screen.findViewById(R.id.pb_loading);
        chrome.onProgressChanged(web, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());

        chrome.onReceivedTitle(web, "Spring");
        assertEquals("Spring", title(screen));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.handler.updateHeaderTitle("));
        // the page answers through window.handler with its appTitle element's value
        WebActivity.MyHandler handler = (WebActivity.MyHandler) shadowOf(web).getJavascriptInterface("handler");
        handler.updateHeaderTitle("Spring sale", "Spring");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Spring sale", title(screen));

        // a page on the app's cookie domain gets the page-start values, the number included
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://m.travelapp.example/event/spring", null);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.localStorage.setItem('telNum',"));

        File shot = new File(screen.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(screen.needScreenShot());
        screen.onShot(shot.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        View overlay = screen.findViewById(R.id.fl_rn);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        ReactRootView root = overlay.findViewById(R.id.rrv_root);
        // the bundle manager may still be loading the common bundle on its own thread
        for (int i = 0; i < 500 && root.getJSModuleName() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("screenShotShareView", root.getJSModuleName());
        assertEquals(URL, root.getAppProperties().getString("urlString"));

        EventBus.getDefault().post(new HideShareDialogEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, overlay.getVisibility());
        assertNull(root.getReactInstanceManager());
        controller.pause().stop().destroy();
    }

    @Test
    public void pageShareLinkStartsTheShareComponentFromTheAppsBundles() throws Exception {
        RNWebViewActivity screen = Robolectric.buildActivity(RNWebViewActivity.class,
                new Intent().putExtra("url", URL)).setup().get();
        WebView web = screen.getMBaseWebView();
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                H5ProtocolManager.VELTEZO_SCHEME + "://h5/share?title=Sea&url=" + URL));
        shadowOf(Looper.getMainLooper()).idle();
        ReactRootView root = screen.findViewById(R.id.fl_rn).findViewById(R.id.rrv_root);
        TNReactNativeActivityTest.idleUntil(() -> root.getJSModuleName() != null);
        assertEquals("commonRnShare", root.getJSModuleName());
        assertEquals("Sea", new JSONObject(root.getAppProperties().getString("shareModel")).getString("title"));
    }

    private static String title(RNWebViewActivity screen) {
        return screen.getMH5Logic().getTopBarController().getTitle();
    }
}
