package com.veltezo.tweeker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltezo.app.event.NotificationRequest;
import com.veltezo.tweeker.R;
import com.veltezo.tweeker.common.AppConfig;
import com.veltezo.tweeker.rn.TNReactNativeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

/**
 * Main screen: five tabs whatever the location result, tab switches, the message tab's login
 * gate, badges, double back and main_tab_name.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        AppConfig.setLogin(false);
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("notice_extra", "")).setup();
        activity = controller.get();
        // The user denies the location permission: the tabs are built anyway (S1).
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle(0);
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private RecyclerView bar() {
        RecyclerView bar = activity.findViewById(R.id.rv_bottom_bar);
        bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(168, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1080, 168);
        return bar;
    }

    private TNReactNativeFragment shown() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return (TNReactNativeFragment) f;
            }
        }
        return null;
    }

    private String tabTip(int position) {
        TextView tip = bar().getChildAt(position).findViewById(R.id.tv_tab_tip);
        return tip.getVisibility() == View.VISIBLE ? tip.getText().toString() : null;
    }

    @Test
    public void tabsSwitchTheReactNativeFragments() {
        RecyclerView bar = bar();
        assertEquals(5, bar.getChildCount());
        String[] labels = {"首页", "购物", "活动", "消息", "我的"};
        for (int i = 0; i < 5; i++) {
            assertEquals(labels[i], ((TextView) bar.getChildAt(i).findViewById(R.id.tv_tab_text)).getText().toString());
        }
        assertEquals("home", shown().getMainComponentName());
        assertEquals("tekrnhome/tekrnhome.bundle", shown().getScriptPath());

        bar.getChildAt(1).performClick();
        idle(0);
        assertEquals("popularize", shown().getMainComponentName());
        assertEquals("tekrnshop/tekrnshop.bundle", shown().getScriptPath());

        bar().getChildAt(4).performClick();
        idle(0);
        assertEquals("userCenter", shown().getMainComponentName());
    }

    @Test
    public void messageTabAsksForLoginAndOpensAfterTheLoginNotification() {
        bar().getChildAt(3).performClick();
        idle(0);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("home", shown().getMainComponentName());

        AppConfig.setLogin(true);
        new NotificationRequest().sendNotificationRequest("tekLoginSuccess", "");
        idle(500);
        assertEquals("message", shown().getMainComponentName());
    }

    @Test
    public void badgesShowTheDotAndTheCount() {
        AppConfig.setLogin(true);
        new NotificationRequest().sendNotificationRequest("TNToolBarItemBadgeViewControlFourth", "{\"badgeValue\":\"5\"}");
        idle(0);
        assertEquals("5", tabTip(3));
        new NotificationRequest().sendNotificationRequest("TNToolBarItemBadgeViewControlFourth", "{\"badgeValue\":\"120\"}");
        idle(0);
        assertEquals("99+", tabTip(3));
        new NotificationRequest().sendNotificationRequest("TNToolBarItemBadgeViewControlFourth", "{\"badgeValue\":\"0\"}");
        idle(0);
        assertEquals(null, tabTip(3));

        new NotificationRequest().sendNotificationRequest("TNToolBarItemBadgeViewControlSecond", "{\"showRedDot\":1}");
        idle(0);
        assertEquals(View.VISIBLE, bar().getChildAt(1).findViewById(R.id.view_tab_tip).getVisibility());

        // Logged out: the message badge is cleared.
        AppConfig.setLogin(false);
        new NotificationRequest().sendNotificationRequest("TNToolBarItemBadgeViewControlFourth", "{\"badgeValue\":\"5\"}");
        idle(0);
        assertEquals(null, tabTip(3));
    }

    @Test
    public void backTwiceWithinTwoSecondsEndsTheApp() throws InterruptedException {
        activity.onBackPressed();
        Thread.sleep(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void mainTabNameInANewIntentSelectsThatTab() {
        controller.newIntent(new Intent().putExtra("main_tab_name", "active"));
        idle(500);
        assertEquals("activity", shown().getMainComponentName());
    }
}
