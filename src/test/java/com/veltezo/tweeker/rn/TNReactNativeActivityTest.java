package com.veltezo.tweeker.rn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.*;
import com.facebook.react.bridge.CatalystInstance;
import com.veltezo.tweeker.R;
import com.veltezo.tweeker.rn.load.RNBundleManager;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TNReactNativeActivityTest.App.class)
public class TNReactNativeActivityTest {
    public static class App extends Application implements ReactApplication {
        final ReactNativeHost host = new ReactNativeHost(this) {
            public boolean getUseDeveloperSupport() { return !RNConfig.USE_RELEASE_BUNDLE; }
            protected List<ReactPackage> getPackages() { return Arrays.<ReactPackage>asList(new TNReactPackage()); }
            protected String getBundleAssetName() { return RNConfig.DEBUG_BUNDLE_DIR + "index.android.bundle"; }
            protected String getJSBundleFile() { return RNConfig.sRNPath + "/bundles/common/common.bundle"; }
        };
        public ReactNativeHost getReactNativeHost() { return host; }

        @Override
        public void onCreate() {
            super.onCreate();
            com.veltezo.app.AppConfigLib.init(this, false);
            com.veltezo.app.ui.common.tautils.TATracker.init(this, getPackageName());
        }
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle(); }
    }

    @Test
    public void releaseModeLoadsTheModuleBundleAndStartsTheComponent() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        RNConfig.USE_RELEASE_BUNDLE = true;
        RNConfig.sRNPath = Files.createTempDirectory("rn").toString();
        File common = new File(RNConfig.sRNPath, "bundles/common/common.bundle");
        File home = new File(RNConfig.sRNPath, "bundles/tekrnhome/tekrnhome.bundle");
        common.getParentFile().mkdirs(); home.getParentFile().mkdirs();
        Files.write(common.toPath(), "c".getBytes()); Files.write(home.toPath(), "h".getBytes());
        RNBundleManager.getInstance().init(app);
        Intent intent = new Intent(app, TNReactNativeActivity.class).putExtra("rctModuleName", "home")
                .putExtra("rctModule", "tekrnhome").putExtra("rctModuleParams", "{\"cityCode\":\"2500\"}");
        ActivityController<TNReactNativeActivity> c = Robolectric.buildActivity(TNReactNativeActivity.class, intent).setup();
        ReactRootView root = c.get().findViewById(R.id.rrv_root);
        idleUntil(() -> root.getJSModuleName() != null);
        assertEquals("home", root.getJSModuleName());
        assertEquals("2500", root.getAppProperties().getString("cityCode"));
        CatalystInstance ci = ScriptLoadUtil.getCatalystInstance(app.host);
        assertEquals(Arrays.asList(common.getPath(), home.getPath()), ci.getLoadedScripts());
        List<String> calls = new ArrayList<>();
        ci.addJSCallListener((m, meth, args) -> calls.add(m + "." + meth));
        // second screen: the running context triggers no restart of the first
        ActivityController<TNReactNativeActivity> c2 = Robolectric.buildActivity(TNReactNativeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        de.greenrobot.event.EventBus.getDefault().post(new com.veltezo.tweeker.rn.load.RNLoadEvent());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(calls);
        assertEquals(1, Collections.frequency(calls, "AppRegistry.runApplication"));
        c2.pause().stop().destroy();
        c.pause().stop().destroy();
        System.out.println(calls);
    }

    @Test
    public void devModeStartsAtOnceOnTheDebugBundleAsset() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        RNConfig.USE_RELEASE_BUNDLE = false;
        RNConfig.sRNPath = Files.createTempDirectory("rn").toString();
        Intent intent = new Intent(app, TNReactNativeActivity.class).putExtra("rctModuleName", "userCenter").putExtra("rctModule", "tekrnmy");
        ActivityController<TNReactNativeActivity> c = Robolectric.buildActivity(TNReactNativeActivity.class, intent).setup();
        ReactRootView root = c.get().findViewById(R.id.rrv_root);
        assertEquals("userCenter", root.getJSModuleName());
        idleUntil(() -> ScriptLoadUtil.getCatalystInstance(app.host) != null);
        assertEquals(Arrays.asList("assets://debugBundles/index.android.bundle"), ScriptLoadUtil.getCatalystInstance(app.host).getLoadedScripts());
        c.get().onBackPressed();
        assertTrue(c.get().isFinishing());
    }
}
