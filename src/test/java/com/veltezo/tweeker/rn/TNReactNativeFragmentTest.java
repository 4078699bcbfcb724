package com.veltezo.tweeker.rn;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.facebook.react.*;
import com.veltezo.tweeker.R;
import com.veltezo.tweeker.TweekerApplication;

import java.io.File;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TNReactNativeFragmentTest {
    @Test
    public void fragmentLoadsItsModuleAndStarts() throws Exception {
        TweekerApplication app = (TweekerApplication) RuntimeEnvironment.getApplication();
        TNReactNativeActivityTest.freshRnPath(true);
        File common = TNReactNativeActivityTest.bundle("common"), shop = TNReactNativeActivityTest.bundle("tekrnshop");
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        TNReactNativeFragment f = new TNReactNativeFragment();
        f.setComponentName("popularize"); f.setComponentModule("tekrnshop");
        Bundle p = new Bundle(); p.putString("x", "1"); f.setComponentParams(p);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        ReactRootView root = f.getView().findViewById(R.id.rrv_root);
        TNReactNativeActivityTest.idleUntil(() -> root.getJSModuleName() != null);
        assertEquals("popularize", root.getJSModuleName());
        assertEquals("1", root.getAppProperties().getString("x"));
        assertEquals(Arrays.asList(common.getPath(), shop.getPath()),
                ScriptLoadUtil.getCatalystInstance(app.getReactNativeHost()).getLoadedScripts());
        activity.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        assertNull(root.getReactInstanceManager());
    }
}
