package com.veltezo.tweeker.presenter;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.veltezo.app.Utils.SharedPreferenceUtil;
import com.veltezo.tweeker.main.MainCallback;
import com.veltezo.tweeker.update.model.UpgradeDataInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The upgrade check: an optional upgrade is offered once a day, a forced one every time. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeReminderTest {

    @Test
    public void optionalUpgradeOnceADayForcedAlways() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<Object> offered = new ArrayList<>();
        MainCallback view = (MainCallback) Proxy.newProxyInstance(MainCallback.class.getClassLoader(),
                new Class<?>[]{MainCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onCheckUpgrade")) {
                        offered.add(args[0]);
                    }
                    return null;
                });
        UpgradeCheckListener listener = new UpgradeCheckListener(new MainPresenter(activity, view));
        UpgradeDataInfo optional = new UpgradeDataInfo();
        UpgradeDataInfo forced = new UpgradeDataInfo();
        forced.setForceUpgrade(true);

        listener.onUpgradeChecked(optional);
        assertEquals(1, offered.size());

        // MainActivity.onCheckUpgrade stores the time of the offer.
        SharedPreferenceUtil.setSharedPreferences("latest_remind_upgrade", System.currentTimeMillis(), activity);
        listener.onUpgradeChecked(optional);
        assertEquals(1, offered.size());
        listener.onUpgradeChecked(forced);
        assertEquals(2, offered.size());
    }
}
