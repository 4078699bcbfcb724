/*
 * Manages four tab fragments in one container of a FragmentActivity, where each tab index equals
 * both its list position and its fragment tag: 0 home, 1 shop, 2 activity, 3 my. The constructor
 * reuses fragments the manager restored under those tags, adds only the current one and shows it
 * while hiding the rest. switchTo adds a target on first use and flips visibility. currentIndex is
 * shared by both and by getCurrentFragment.
 */
package com.veltezo.tweeker.tabs;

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
import com.veltezo.tweeker.Fragment.MyFragment;
import com.veltezo.tweeker.Fragment.ShopFragment;

import java.util.ArrayList;
import java.util.List;

public class MainTabController {
    public static ChangeQuickRedirect changeQuickRedirect;
    private FragmentActivity activity;
    private int containerId;
    private List<Fragment> fragments = new ArrayList<>(3);
    private int currentIndex = 0;
    /**
     * Marks which indices markAdded has recorded: 1 means added by this controller, 0 not yet.
     */
    private int[] addedFlags = new int[]{0, 0, 0};

    public MainTabController(FragmentActivity activity, int container, Bundle savedInstanceState) {
        this.activity = activity;
        this.containerId = container;
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (savedInstanceState != null) {
            this.currentIndex = savedInstanceState.getInt("fragment_item", 0);
        }

        // Looking up by tag first reuses a fragment the manager recreated after a restart, instead
        // of adding a second copy under the same tag.
        Fragment homeFragment = fm.findFragmentByTag(String.valueOf(0));
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }

        this.fragments.add(homeFragment);
        Fragment shopFragment = fm.findFragmentByTag(String.valueOf(1));
        if (shopFragment == null) {
            shopFragment = new ShopFragment();
        }

        this.fragments.add(shopFragment);
        Fragment activityFragment = fm.findFragmentByTag(String.valueOf(2));
        if (activityFragment == null) {
            activityFragment = new ActivityFragment();
        }

        this.fragments.add(activityFragment);
        Fragment myFragment = fm.findFragmentByTag(String.valueOf(3));
        if (myFragment == null) {
            myFragment = new MyFragment();
        }

        this.fragments.add(myFragment);
        Fragment currentFragment = this.fragments.get(this.currentIndex);
        // Only the current tab is added now; the others stay out of the container until switchTo
        // first reaches them.
        if (!currentFragment.isAdded()) {
            this.markAdded(this.currentIndex);
            ft.add(this.containerId, currentFragment, String.valueOf(this.currentIndex));
        }

        this.updateVisibility(ft, this.currentIndex, null);
        ft.commitAllowingStateLoss();
    }

    /**
     * 切换当前Tab
     * @param index Tab索引
     * @return true：已切换，false：目标Fragment为空
     */
    public boolean switchTo(final int index, String beforeSwitchHandlerCode) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(index), beforeSwitchHandlerCode}, this, changeQuickRedirect, false, 1964, new Class[]{Integer.TYPE, String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }

        // index must lie in 0..3, since get throws otherwise; false comes back only for a null
        // entry.
        Fragment targetFragment = this.fragments.get(index);
        if (targetFragment != null) {
            FragmentTransaction ft = this.activity.getSupportFragmentManager().beginTransaction();
            Fragment currentFragment = this.getCurrentFragment();
            // Lifecycle callbacks are called directly. The outgoing tab gets onPause only if it is
            // visible and is not the target, so switching to the current tab does not pause it.
            if (currentFragment != null && currentFragment.isVisible() && targetFragment != currentFragment) {
                currentFragment.onPause();
            }

            this.currentIndex = index;
            if (targetFragment.isAdded()) {
                targetFragment.onResume();
            } else {
                // 已登记过但未处于添加状态的Fragment先移除，再重新添加
                List<Fragment> fragments = this.activity.getSupportFragmentManager().getFragments();
                // A fragment the manager still knows, by tag, by addedFlags or in its list, is
                // removed in its own transaction even though isAdded is false. That removal is
                // flushed before the new add so the tag is not held twice. A flush failure is
                // reported to the crash handler, and the add still goes ahead.
                if (this.activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(index)) != null || this.addedFlags.length > index && this.addedFlags[index] == 1 || fragments != null && fragments.contains(targetFragment)) {
                    this.activity.getSupportFragmentManager().beginTransaction().remove(targetFragment).commitAllowingStateLoss();

                    try {
                        this.activity.getSupportFragmentManager().executePendingTransactions();
                    } catch (Exception ex) {
                        VeltezoCrashHandler.getInstance().sendExceptionLog(ex);
                    }
                }

                this.markAdded(index);
                // Example: on tab 0, switchTo(2) with the activity tab never added finds no tag
                // "2" and addedFlags[2] at 0, so it skips removal and adds the fragment with tag
                // "2". updateVisibility then shows 2 and hides 0, 1 and 3.
                ft.add(this.containerId, targetFragment, String.valueOf(index));
            }

            this.updateVisibility(ft, index, beforeSwitchHandlerCode);
            ft.commitAllowingStateLoss();
            return true;
        } else {
            return false;
        }
    }

    public Fragment getCurrentFragment() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1965, new Class[0], Fragment.class);
        return proxyResult.isSupported ? (Fragment) proxyResult.result : this.fragments.get(this.currentIndex);
    }

    private void updateVisibility(FragmentTransaction ft, int index, String beforeSwitchHandlerCode) {
        if (!PatchProxy.proxy(new Object[]{ft, new Integer(index), beforeSwitchHandlerCode}, this, changeQuickRedirect, false, 1966, new Class[]{FragmentTransaction.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            // Every managed fragment is shown or hidden in the caller's transaction, so only the
            // fragment at index is left shown once ft commits.
            for(int i = 0; i < this.fragments.size(); ++i) {
                Fragment fragment = this.fragments.get(i);
                if (i == index) {
                    ft.show(fragment);
                } else {
                    ft.hide(fragment);
                }
            }

        }
    }

    private void markAdded(int i) {
        // Indices past the array's end are ignored; addedFlags holds three entries, so
        // markAdded(3) records nothing.
        if (this.addedFlags != null && i < this.addedFlags.length) {
            this.addedFlags[i] = 1;
        }

    }
}
