/*
 * Picks the server set for a radio button id and stores it. The pre-release id, the test id and
 * any other id each select one set, and the last case falls back to the default resources. All
 * nine endpoint URLs are written into AppConfig through setServerUrls. The method returns either
 * the dynamic URL or the Java URL of the chosen set.
 */
package com.veltezo.tweeker.util;

import android.content.Context;
import android.content.res.Resources;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.tweeker.R;
import com.veltezo.tweeker.common.AppConfig;

public class ServerConfigSwitcher {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * select server
     */
    public static String selectServerEnvironment(Context context, int which, boolean java) {
        // The boolean goes into the argument array as a Byte, 1 or 0.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, which,
                        Byte.valueOf(java ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 3157,
                new Class[]{Context.class, int.class, boolean.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }

        String serverUrl;
        // HTTPS is turned off first; only the default branch turns it back on, from the use_https
        // resource.
        AppConfig.setHttpsEnabled(false);
        Resources res = context.getResources();
        // which is compared with view ids, so an id that matches neither radio button, including
        // 0, selects the default servers.
        if (which == R.id.radio_pre_server) {
            setServerUrls(res.getString(R.string.app_pre_release_server_dynamic),
                    res.getString(R.string.app_pre_release_server_static),
                    res.getString(R.string.app_pre_release_server_secure),
                    res.getString(R.string.app_pre_release_server_sso),
                    res.getString(R.string.app_pre_server_java),
                    res.getString(R.string.app_ta_stat_server),
                    res.getString(R.string.app_pre_server_atc),
                    res.getString(R.string.app_pre_server_finance),
                    res.getString(R.string.app_pre_server_jr_finance));
            // When java is true, the Java server URL is returned, otherwise the dynamic one; the
            // URL was already stored into AppConfig by the call above.
            serverUrl = !java ? res.getString(R.string.app_pre_release_server_dynamic)
                    : res.getString(R.string.app_pre_server_java);
        } else if (which == R.id.radio_test_service) {
            setServerUrls(res.getString(R.string.app_test_server_dynamic),
                    res.getString(R.string.app_test_server_static),
                    res.getString(R.string.app_test_server_secure),
                    res.getString(R.string.app_test_server_sso),
                    res.getString(R.string.app_test_server_java),
                    res.getString(R.string.app_ta_stat_server),
                    res.getString(R.string.app_test_server_atc),
                    res.getString(R.string.app_test_server_finance),
                    res.getString(R.string.app_test_server_jr_finance));
            serverUrl = !java ? res.getString(R.string.app_test_server_dynamic) :
                    res.getString(R.string.app_test_server_java);
        } else {
            AppConfig.setHttpsEnabled(res.getBoolean(R.bool.use_https));
            setServerUrls(res.getString(R.string.app_server_dynamic),
                    res.getString(R.string.app_server_static),
                    res.getString(R.string.app_server_secure),
                    res.getString(R.string.app_server_sso),
                    res.getString(R.string.app_server_java),
                    res.getString(R.string.app_ta_stat_server),
                    res.getString(R.string.app_server_atc),
                    res.getString(R.string.app_server_finance),
                    res.getString(R.string.app_server_jr_finance));
            serverUrl = !java ? res.getString(R.string.app_server_dynamic)
                    : res.getString(R.string.app_server_java);
        }
        return serverUrl;
    }

    /**
     * 将服务器信息设置入config
     */
    public static void setServerUrls(String mDynamic,
                                     String mStatic,
                                     String mSecure,
                                     String mSso,
                                     String mJava,
                                     String mTaStat,
                                     String mAtc,
                                     String mFinance,
                                     String mJrFinance) {
        if (PatchProxy.proxy(new Object[]{mDynamic, mStatic, mSecure, mSso, mJava, mTaStat, mAtc, mFinance, mJrFinance}, null, changeQuickRedirect, true, 3158,
                new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        // All nine parameters are Strings matched only by position, so callers that swap two
        // arguments still compile but store URLs under the wrong keys.
        AppConfig.setAppServerDynamic(mDynamic);
        AppConfig.setAppServerStatic(mStatic);
        AppConfig.setAppServerSecure(mSecure);
        AppConfig.setAppServerSSO(mSso);
        AppConfig.setAppServerJava(mJava);
        AppConfig.setAppServerTAStat(mTaStat);
        AppConfig.setAppServerAtc(mAtc);
        AppConfig.setAppServerFinance(mFinance);
        AppConfig.setAppServerJRFinance(mJrFinance);
    }
}
