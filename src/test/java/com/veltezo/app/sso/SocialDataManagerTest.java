package com.veltezo.app.sso;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltezo.app.sso.model.SSOUserSocialIdentity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SocialDataManagerTest {

    @Test
    public void identityKeepsPlatformTypeBesideUidAndReadsBack() {
        Context context = RuntimeEnvironment.getApplication();
        SSOUserSocialIdentity identity = new SSOUserSocialIdentity();
        identity.pltType = 2;
        identity.uid = "open-id-7";
        identity.token = "token-1";
        identity.expiresTime = "1700000000000";
        SocialDataManager.writeUserIdentity(context, identity);

        SharedPreferences stored = context.getSharedPreferences("com_veltezo_sso_identity_2", Context.MODE_PRIVATE);
        assertEquals(2, stored.getInt("plt_type", -1));
        assertEquals("open-id-7", stored.getString("uid", null));
        SSOUserSocialIdentity read = SocialDataManager.readUserIdentity(context, 2);
        assertEquals("open-id-7", read.uid);
        assertEquals("token-1", read.token);
        assertEquals("1700000000000", read.expiresTime);

        SocialDataManager.clear(context, 2);
        assertEquals("", SocialDataManager.readUserIdentity(context, 2).token);
    }
}
