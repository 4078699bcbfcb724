package com.veltezo.tweeker.rn.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.veltezo.app.common.largeimage.LargeImageView;
import com.veltezo.app.common.webview.VeltezoWebView;
import com.veltezo.tweeker.R;
import com.veltezo.tweeker.rn.view.RNLargeImageView;
import com.veltezo.tweeker.rn.view.TekRNVideoView;
import com.veltezo.tweeker.rn.view.TekRNWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The RN views made and set up through their view managers, as the renderer does it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RNViewManagersTest {

    private final List<String> jsEvents = Collections.synchronizedList(new ArrayList<String>());

    private ThemedReactContext themedContext(ViewManager... managers) {
        Application app = RuntimeEnvironment.getApplication();
        ReactApplicationContext context = new ReactApplicationContext(app);
        CatalystInstance instance = new CatalystInstance(Arrays.<NativeModule>asList(
                new UIManagerModule(context, Arrays.asList(managers))));
        instance.addJSCallListener(new CatalystInstance.JSCallListener() {
            @Override
            public void onCall(String module, String method, Object[] args) {
                jsEvents.add(method + ":" + args[1]);
            }
        });
        context.initializeWithInstance(instance);
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        context.onHostResume(activity);
        return new ThemedReactContext(context, activity);
    }

    @Test
    public void bigImageShowsALocalFileAndTellsJs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "long.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TekBigImageManager manager = new TekBigImageManager();
        RNLargeImageView view = manager.createView(themedContext(manager));
        Map<String, Object> props = new HashMap<>();
        props.put("shouldNotifyLoadEvents", true);
        manager.updateProperties(view, props);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 600);
        props.put("src", "file://" + file.getAbsolutePath());
        manager.updateProperties(view, props);

        LargeImageView image = (LargeImageView) view.findViewById(R.id.iv_large);
        for (int i = 0; i < 200 && !image.hasLoad(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(image.hasLoad());
        assertEquals(1200, image.getImageHeight());
        assertEquals(Arrays.asList("receiveEvent:topLoadStart", "receiveEvent:topLoad", "receiveEvent:topLoadEnd"),
                jsEvents);
    }

    @Test
    public void videoIsSetUpFromItsUrlHidesItsControlsAndStopsWhenThePagePauses() {
        TekVideoManager manager = new TekVideoManager();
        ThemedReactContext context = themedContext(manager);
        TekRNVideoView view = manager.createView(context);
        Map<String, Object> props = new HashMap<>();
        props.put("url", "http://127.0.0.1/video.mp4");
        manager.updateProperties(view, props);

        assertEquals("http://127.0.0.1/video.mp4", view.mUrl);
        assertEquals(TekRNVideoView.CURRENT_STATE_NORMAL, view.mCurrentState);
        assertEquals(View.GONE, view.findViewById(R.id.iv_video_player_top_back).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_video_player_thumb).getVisibility());

        view.startVideo();
        view.new DismissControlViewTimerTask().run();
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, view.mTopContainer.getVisibility());
        view.onHostPause();
        assertEquals(TekRNVideoView.CURRENT_STATE_NORMAL, view.mCurrentState);
        manager.onDropViewInstance(view);
    }

    @Test
    public void webViewLoadsThePageOfItsUrl() {
        TekWebViewManager manager = new TekWebViewManager();
        TekRNWebView view = manager.createView(themedContext(manager));
        Map<String, Object> props = new HashMap<>();
        props.put("url", "http://127.0.0.1/activity/spring.html");
        manager.updateProperties(view, props);

        WebView web = ((VeltezoWebView) view.findViewById(R.id.pull_refresh_webview)).getRefreshableView();
        assertEquals("http://127.0.0.1/activity/spring.html", shadowOf(web).getLastLoadedUrl());
        manager.onDropViewInstance(view);
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void webViewLoadsANewUrlInTheSameWebViewAndEndsTheOldPagesThread() throws Exception {
        int threadsBefore = elapseThreads();
        TekWebViewManager manager = new TekWebViewManager();
        TekRNWebView view = manager.createView(themedContext(manager));
        Map<String, Object> props = new HashMap<>();
        props.put("url", "http://127.0.0.1/activity/spring.html");
        manager.updateProperties(view, props);
        props.put("url", "http://127.0.0.1/activity/summer.html");
        manager.updateProperties(view, props);

        WebView web = ((VeltezoWebView) view.findViewById(R.id.pull_refresh_webview)).getRefreshableView();
        assertEquals("http://127.0.0.1/activity/summer.html", shadowOf(web).getLastLoadedUrl());
        assertFalse(shadowOf(web).wasDestroyCalled());
        assertNotNull(web.getParent());
        for (int i = 0; i < 100 && elapseThreads() > threadsBefore + 1; i++) {
            Thread.sleep(10);
        }
        assertTrue(elapseThreads() <= threadsBefore + 1);
        manager.onDropViewInstance(view);
    }

    /** Live threads of the web page logics (one per WebLogic until it is released). */
    private static int elapseThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("h5-elapse".equals(thread.getName()) && thread.isAlive()) {
                count++;
            }
        }
        return count;
    }
}
