/*
 * Gives page head text and screen names for tracking, under TaMappingInterface. getHead returns
 * null for web pages and otherwise returns the city-based head text plus an app suffix.
 * getScreenName replaces the class name with an H5 URL or a React Native page name taken from the
 * Intent extras.
 */
package com.veltezo.tweeker.util;

import android.content.Intent;
import android.content.res.Resources;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.common.webview.H5Identifier;
import com.veltezo.app.ui.common.tautils.TaMappingInterface;
import com.veltezo.tatracker.utils.BaseTaMappingUtils;
import com.veltezo.tweeker.activity.RNWebViewActivity;
import com.veltezo.tweeker.common.AppConfig;
import com.veltezo.tweeker.rn.TNReactNativeActivity;
import com.veltezo.tweeker.rn.TNReactNativeFragment;

public class TaPageMapping implements TaMappingInterface {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String getHead(Resources res, String pageName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{res, pageName}, this, changeQuickRedirect, false, 3144,
                new Class[]{Resources.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }

        // Suffix appended after the head text of the default start city.
        String defaultAppName = "/苔客APP";
        try {
            Class<RNWebViewActivity> activityClass = RNWebViewActivity.class;
            // pageName is taken as a fully qualified class name; when no class matches, the catch
            // below returns the default head.
            Class<?> pageClass = Class.forName(pageName);
            // Matches RNWebViewActivity and its subclasses, plus any class that implements
            // H5Identifier.
            if (activityClass.isAssignableFrom(pageClass)
                    || H5Identifier.class.isAssignableFrom(pageClass)) {
                // web pages get no head here
                return null;
            } else {
                return BaseTaMappingUtils.getHeadText(AppConfig.getDefaultStartCityName()) + defaultAppName;
            }
        } catch (ClassNotFoundException e) {
            LogUtil.e("MainTaMapping getHead", e.toString());
            return BaseTaMappingUtils.getHeadText(AppConfig.getDefaultStartCityName()) + defaultAppName;
        }
    }

    @Override
    public String getScreenName(Resources res, String pageName, Intent intent, String defaultValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{res, pageName, intent, defaultValue}, this,
                changeQuickRedirect, false, 3145,
                new Class[]{Resources.class, String.class, Intent.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }

        String screenName = pageName;
        Class<RNWebViewActivity> activityClass = RNWebViewActivity.class;
        // Only an exact name match counts here, unlike the subclass check in getHead.
        if (activityClass.getName().equals(pageName)) {
            //get h5 page raw url from h5 url map.
            screenName = intent != null ? intent.getStringExtra("h5_ta_url") : "";
        } else if (TNReactNativeActivity.class.getName().equals(pageName)
                || (pageName != null && pageName.startsWith(TNReactNativeFragment.class.getName()))) {
            if (intent == null) {
                return pageName;
            }
            screenName = intent.getStringExtra("ta_tracker_rn_page_name");
            // Without a tracker page name, the page keeps its class name.
            if (screenName == null) {
                return pageName;
            }
        }
        return screenName;
    }
}
