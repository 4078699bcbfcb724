/*
 * Keeps five tab fragments in one container of a FragmentActivity, showing one at a time and
 * hiding the other four. The constructor reuses fragments that the FragmentManager restored under
 * the tags "0" to "4", or creates new ones. It then adds the current tab if needed and shows it,
 * all in one transaction. selectTab pauses the visible tab, adds the target if it is not added
 * (first removing any stale record of it), and shows it. currentItem and initializedItems are the
 * state these calls share, and markInitialized keeps initializedItems up to date.
 */
package com.veltezo.tweeker.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.VeltezoCrashHandler;
import com.veltezo.tweeker.Fragment.ActivityFragment;
import com.veltezo.tweeker.Fragment.HomeFragment;
import com.veltezo.tweeker.Fragment.MessageFragment;
import com.veltezo.tweeker.Fragment.MyFragment;
import com.veltezo.tweeker.Fragment.ShopFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: MainTabController
 */
public class MainTabController {

    /**
     * Robust hook: each method passes it to PatchProxy.proxy, and when the returned result is
     * supported, that result is used instead of running the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private FragmentActivity activity;
    /**
     * fragments holder for return each one
     */
    private List<Fragment> fragments = new ArrayList<Fragment>(5);
    /**
     * View id of the container that every tab fragment is added into.
     */
    private int containerId;

    /**
     * current item user use
     */
    private int currentItem = 0;
    /**
     * mark the item which has added or not
     */
    private int[] initializedItems = {0, 0, 0, 0, 0};


    /**
     * tab controller
     *
     * @param activity      parent activity
     * @param containerId   the container
     * @param savedInstance need save
     */
    public MainTabController(FragmentActivity activity, int containerId, Bundle savedInstance) {
        // Fragments are added to this activity's support FragmentManager, so findFragmentByTag
        // below only sees fragments restored into that manager.
        this.activity = activity;
        this.containerId = containerId;
        FragmentManager fm = this.activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The saved index is read under "fragment_item", and 0 is the default; it must be 0 to 4,
        // because fragments.get(currentItem) below throws otherwise.
        if (savedInstance != null) {
            //read from saved state
            this.currentItem = savedInstance.getInt("fragment_item", 0);
        }

        // reuse fragments restored under their tab index tag
        Fragment home = fm.findFragmentByTag(String.valueOf(0));
        // Tags are the tab index as a string, the same tag that ft.add uses here and in selectTab,
        // so fragments the system recreated after a restart are reused and not duplicated.
        this.fragments.add(home == null ? new HomeFragment() : home);
        Fragment shop = fm.findFragmentByTag(String.valueOf(1));
        this.fragments.add(shop == null ? new ShopFragment() : shop);
        Fragment activityTab = fm.findFragmentByTag(String.valueOf(2));
        this.fragments.add(activityTab == null ? new ActivityFragment() : activityTab);
        Fragment message = fm.findFragmentByTag(String.valueOf(3));
        this.fragments.add(message == null ? new MessageFragment() : message);
        Fragment my = fm.findFragmentByTag(String.valueOf(4));
        this.fragments.add(my == null ? new MyFragment() : my);
        Fragment f = this.fragments.get(currentItem);
        // A restored fragment is already added, so only a fresh one is added here; it is marked so
        // selectTab knows this index has been added before.
        if (!f.isAdded()) {
            markInitialized(currentItem);
            ft.add(this.containerId, f, String.valueOf(currentItem));
        }
        // Example: currentItem 2 shows fragment 2 and hides 0, 1, 3 and 4 in the same transaction.
        showTab(ft, currentItem, null);
        // commitAllowingStateLoss does not throw if the activity has already saved its state; the
        // cost is that this change can be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * which must be 0 to 4, since fragments.get throws for any other index. Returns true once the
     * transaction is committed.
     */
    public boolean selectTab(int which, String tabtag) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{which, tabtag}, this, changeQuickRedirect, false, 2588,
                new Class[]{int.class, String.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        /* no fragment for this tab */
        final Fragment targetTab = this.fragments.get(which);
        if (targetTab == null) {
            return false;
        }

        FragmentManager manager = this.activity.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        Fragment fi = getCurrentFragment();
        // The outgoing tab gets onPause only when it is visible and is not the tab being selected;
        // this lifecycle callback is called directly, not through the FragmentManager.
        if (fi != null && fi.isVisible()) {
            if (fi != targetTab) {
                fi.onPause();
            }
        }
        /* set current select item */
        this.currentItem = which;
        /* if the target tab has added to view, we call resume on it */
        if (targetTab.isAdded()) {
            // The target is already in the container, so it only needs onResume before showTab
            // makes it visible.
            targetTab.onResume();
        } else {
            /* if we did not added it, we add it to view */
            List<Fragment> list = manager.getFragments();
            // Any of these checks means the manager may still hold this fragment or its tag
            // although the fragment is not added. The fragment is removed and the removal run at
            // once, so that the add below does not clash with it.
            if ((manager.findFragmentByTag(String.valueOf(which)) != null)
                    || (this.initializedItems.length > which && this.initializedItems[which] == 1)
                    || (list != null && list.contains(targetTab))) {
                manager.beginTransaction().remove(targetTab).commitAllowingStateLoss();
                try {
                    // Runs the removal synchronously before ft is built further; a failure is only
                    // reported through the crash handler, and the add still goes ahead.
                    manager.executePendingTransactions();
                } catch (Exception e) {
                    VeltezoCrashHandler.getInstance().sendExceptionLog(e);
                }
            }
            markInitialized(which);
            // Added under its index tag so that a later constructor call can find it with
            // findFragmentByTag.
            ft.add(this.containerId, targetTab, String.valueOf(which));
        }

        /* show the target tab */
        showTab(ft, which, tabtag);
        /* commit a transaction */
        ft.commitAllowingStateLoss();
        return true;
    }

    /**
     * get current Fragment which you select
     *
     * @return the fragment of the current tab
     */
    public Fragment getCurrentFragment() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2589,
                new Class[]{}, Fragment.class);
        if (result.isSupported) {
            return (Fragment) result.result;
        }

        return this.fragments.get(this.currentItem);
    }


    private void showTab(FragmentTransaction ft, int idx, String tag) {
        if (PatchProxy.proxy(new Object[]{ft, idx, tag}, this, changeQuickRedirect, false, 2590,
                new Class[]{FragmentTransaction.class, int.class, String.class}, void.class).isSupported) {
            return;
        }

        for (int i = 0; i < this.fragments.size(); i++) {
            Fragment f = this.fragments.get(i);
            if (i == idx) {
                ft.show(f);
            } else {
                ft.hide(f);
            }
        }
    }


    private void markInitialized(int position) {
        // Positions at or past the array length (5) are ignored rather than throwing.
        if (this.initializedItems != null && position < this.initializedItems.length) {
            this.initializedItems[position] = 1;
        }
    }
}
