package com.veltezo.tweeker.rn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.facebook.react.*;
import com.facebook.react.bridge.CatalystInstance;
import com.veltezo.app.model.event.HideShareDialogEvent;
import com.veltezo.tweeker.R;
import com.veltezo.tweeker.TweekerApplication;
import com.veltezo.tweeker.rn.load.RNLoadEvent;
import com.veltezo.tweeker.rn.module.RNUtilModule;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The RN screens on the manifest's TweekerApplication and its TNReactNativeHost. */
@RunWith(RobolectricTestRunner.class)
public class TNReactNativeActivityTest {
    private final TweekerApplication app = (TweekerApplication) RuntimeEnvironment.getApplication();

    public static void idleUntil(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle(); }
    }

    /** A fresh RN folder in the place of the app's external one. */
    static void freshRnPath(boolean release) throws Exception {
        RNConfig.USE_RELEASE_BUNDLE = release;
        RNConfig.sRNPath = Files.createTempDirectory("rn").toString();
    }

    /** Writes <sRNPath>/bundles/<name>/<name>.bundle. */
    static File bundle(String name) throws Exception {
        File file = new File(RNConfig.sRNPath, "bundles/" + name + "/" + name + ".bundle");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), name.getBytes());
        return file;
    }

    private <A extends Activity> ActivityController<A> open(Class<A> screen, String name, String module) {
        Intent intent = new Intent(app, screen).putExtra("rctModuleName", name).putExtra("rctModule", module)
                .putExtra("rctModuleParams", "{\"cityCode\":\"2500\"}");
        return Robolectric.buildActivity(screen, intent).setup();
    }

    @Test
    public void releaseModeLoadsEachScreensModuleBundleAndStartsItsComponent() throws Exception {
        freshRnPath(true);
        File common = bundle("common"), home = bundle("tekrnhome"), share = bundle("tekrnshare");
        ActivityController<TNReactNativeActivity> c = open(TNReactNativeActivity.class, "home", "tekrnhome");
        ReactRootView root = c.get().findViewById(R.id.rrv_root);
        idleUntil(() -> root.getJSModuleName() != null);
        assertEquals("home", root.getJSModuleName());
        assertEquals("2500", root.getAppProperties().getString("cityCode"));
        CatalystInstance ci = ScriptLoadUtil.getCatalystInstance(app.getReactNativeHost());
        assertNotNull(ci.getNativeModule("AndroidUtil"));
        assertEquals(Arrays.asList(common.getPath(), home.getPath()), ci.getLoadedScripts());
        List<String> calls = new ArrayList<>();
        ci.addJSCallListener((m, meth, args) -> calls.add(m + "." + meth + ":" + args[0]));

        // the overlay screen joins the running instance with its own module's bundle
        ActivityController<TNTransparentReactNativeActivity> t = open(TNTransparentReactNativeActivity.class, "share", "tekrnshare");
        EventBus.getDefault().post(new RNLoadEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(share.getPath(), ci.getLoadedScripts().get(2));
        assertEquals(Arrays.asList("AppRegistry.runApplication:share"), calls);
        EventBus.getDefault().post(new HideShareDialogEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(t.get().isFinishing());
        assertFalse(c.get().isFinishing());
    }

    @Test
    public void devModeStartsAtOnceOnTheDebugBundleAsset() throws Exception {
        freshRnPath(false);
        ActivityController<TNReactNativeActivity> c = open(TNReactNativeActivity.class, "userCenter", "tekrnmy");
        ReactRootView root = c.get().findViewById(R.id.rrv_root);
        assertEquals("userCenter", root.getJSModuleName());
        idleUntil(() -> ScriptLoadUtil.getCatalystInstance(app.getReactNativeHost()) != null);
        assertEquals(Arrays.asList("assets://debugBundles/index.android.bundle"),
                ScriptLoadUtil.getCatalystInstance(app.getReactNativeHost()).getLoadedScripts());
        c.get().onBackPressed();
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void permissionAnswerOnTheScreenReachesJs() throws Exception {
        freshRnPath(false);
        TNReactNativeActivity screen = open(TNReactNativeActivity.class, "userCenter", "tekrnmy").get();
        idleUntil(() -> ScriptLoadUtil.getCatalystInstance(app.getReactNativeHost()) != null);
        List<Object> answers = new ArrayList<>();
        ((RNUtilModule) ScriptLoadUtil.getCatalystInstance(app.getReactNativeHost()).getNativeModule("AndroidUtil"))
                .cameraStatus("", args -> answers.add(args[0]));
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(1, new JSONObject((String) answers.get(0)).getJSONObject("data").getInt("status"));
    }
}
