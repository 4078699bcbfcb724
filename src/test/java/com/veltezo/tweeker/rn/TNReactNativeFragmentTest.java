package com.veltezo.tweeker.rn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.facebook.react.*;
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
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TNReactNativeActivityTest.App.class)
public class TNReactNativeFragmentTest {
    @Test
    public void fragmentLoadsItsModuleAndStarts() throws Exception {
        TNReactNativeActivityTest.App app = (TNReactNativeActivityTest.App) RuntimeEnvironment.getApplication();
        RNConfig.USE_RELEASE_BUNDLE = true;
        RNConfig.sRNPath = Files.createTempDirectory("rn").toString();
        File common = new File(RNConfig.sRNPath, "bundles/common/common.bundle");
        File shop = new File(RNConfig.sRNPath, "bundles/tekrnshop/tekrnshop.bundle");
        common.getParentFile().mkdirs(); shop.getParentFile().mkdirs();
        Files.write(common.toPath(), "c".getBytes()); Files.write(shop.toPath(), "s".getBytes());
        com.veltezo.app.AppConfigLib.init(app, false);
        com.veltezo.app.ui.common.tautils.TATracker.init(app, app.getPackageName());
        RNBundleManager.getInstance().init(app);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        TNReactNativeFragment f = new TNReactNativeFragment();
        f.setComponentName("popularize"); f.setComponentModule("tekrnshop");
        Bundle p = new Bundle(); p.putString("x", "1"); f.setComponentParams(p);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        ReactRootView root = f.getView().findViewById(R.id.rrv_root);
        for (int i = 0; i < 500 && root.getJSModuleName() == null; i++) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle(); }
        assertEquals("popularize", root.getJSModuleName());
        assertEquals("1", root.getAppProperties().getString("x"));
        assertEquals(Arrays.asList(common.getPath(), shop.getPath()), ScriptLoadUtil.getCatalystInstance(app.host).getLoadedScripts());
        activity.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        assertNull(root.getReactInstanceManager());
    }
}
