package com.veltezo.app.sso;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.sso.model.SSOUserSocialIdentity;

/**
 * Handle social sso login user data
 * read, write, clear
 */
public class SocialDataManager {
    /**
     * Each platform gets its own preferences file. For example, pltType 2 uses
     * "com_veltezo_sso_identity_2".
     */
    private static final String PREFERENCES_NAME = "com_veltezo_sso_identity_";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_IN = "expires_in";
    private static final String KEY_PLT_TYPE = "plt_type";
    private static final String KEY_UID = "uid";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Write user sso information to shared preferences
     *
     * @param context App context {@link android.content.Context}
     * @param identity Social user information {@link com.veltezo.app.sso.model.SSOUserSocialIdentity}
     */
    public static void writeUserIdentity(Context context, SSOUserSocialIdentity identity){
        if (PatchProxy.proxy(new Object[]{context, identity}, null, changeQuickRedirect, true, 1495, new Class[]{Context.class, SSOUserSocialIdentity.class}, Void.TYPE).isSupported) {
            return;
        }
        SharedPreferences  sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME + identity.pltType, Context.MODE_APPEND);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_PLT_TYPE, identity.pltType);
        editor.putString(KEY_UID, identity.uid);
        editor.putString(KEY_ACCESS_TOKEN, identity.token);
        editor.putString(KEY_EXPIRES_IN, identity.expiresTime);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

    /**
     * Read user identity from shared preferences
     *
     * @param context Sso context {@link android.content.Context}
     * @param pltType Social platform type
     * @return {@link com.veltezo.app.sso.model.SSOUserSocialIdentity}
     */
    public static SSOUserSocialIdentity readUserIdentity(Context context, int pltType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, new Integer(pltType)}, null, changeQuickRedirect, true, 1496, new Class[]{Context.class, Integer.TYPE}, SSOUserSocialIdentity.class);
        if (proxyResult.isSupported) {
            return (SSOUserSocialIdentity) proxyResult.result;
        }
        SSOUserSocialIdentity socialIdentity = new SSOUserSocialIdentity();
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME + pltType, Context.MODE_APPEND);
        // Missing values read as expires "0" and an empty token and uid. An unsaved platform
        // therefore still yields an identity object, never null.
        socialIdentity.expiresTime = sharedPreferences.getString(KEY_EXPIRES_IN, "0");
        // pltType is taken from the argument, not from the stored value.
        socialIdentity.pltType = pltType;
        socialIdentity.token = sharedPreferences.getString(KEY_ACCESS_TOKEN, "");
        socialIdentity.uid = sharedPreferences.getString(KEY_UID, "");
        return socialIdentity;
    }

    /**
     * Clear social information
     *
     * @param context App context {@link android.content.Context}
     * @param pltType Social platform
     */
    public static void clear(Context context, int pltType){
        if (PatchProxy.proxy(new Object[]{context, new Integer(pltType)}, null, changeQuickRedirect, true, 1497, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Only clear tolerates a null context. The read and write methods call
        // getSharedPreferences on it directly and would throw NullPointerException.
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME + pltType, Context.MODE_APPEND);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes every key in this platform's file and leaves the other platforms' files
        // untouched.
        editor.clear();
        editor.commit();
    }
}
