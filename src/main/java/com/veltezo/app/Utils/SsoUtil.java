/*
 * Builds the cookies that hosted web pages read (session, device token, partner signature, client
 * ids, owner and shop types, city code, tracking origin) and writes them into the shared WebView
 * cookie store. injectCookieToWebView calls buildCookies, which wraps each value in a CookieInfo
 * holding URL, value and domain. Both take their domain from the configured static server through
 * getDomain, except the SSO session, which uses getSsoDomain. isAppPage applies the same domain
 * rule to decide whether a URL belongs to the app. Each non-trivial static method except isAppPage
 * first asks PatchProxy for a replacement and returns that result when one is supported.
 */
package com.veltezo.app.Utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.DeviceToken;
import com.veltezo.app.PassportTokenStore;
import com.veltezo.app.VeltezoCrashHandler;
import com.veltezo.app.model.LoginUserInfo;
import com.veltezo.app.model.PassportTokenData;
import com.veltezo.app.ui.common.tautils.TATracker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class SsoUtil {

    private static final String LOG_TAG = SsoUtil.class.getSimpleName();

    /**
     * The three domains start with a dot, so cookies set on them cover subdomains and the endsWith
     * checks in isAppPage match whole labels only; APP_SERVER_STATIC is the single host that
     * getSsoDomain returns as-is.
     */
    private static final String APP_SERVER_STATIC = "m.travelapp.example";
    private static final String DOMAIN_ORG = ".travelapp-org.example";
    private static final String DOMAIN_DEFAULT = ".travelapp.example";
    private static final String DOMAIN_DEFAULT_COOKIE_URL = ".m.travelapp.example";

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Map keys are cookie names, so each name is sent once. Most entries use the two-argument
     * CookieInfo constructor, which picks the cookie URL from the same domain rule.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, CookieInfo> buildCookies(Activity activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 449,
                new Class[]{Activity.class}, Map.class);
        if (result.isSupported) {
            return (Map<String, CookieInfo>) result.result;
        }
        Map<String, CookieInfo> cookiesMap = new HashMap<String, CookieInfo>();
        String domain = getDomain();

        // The session id goes out twice: under this name on the main domain and as SsoSession on
        // the SSO domain, which may be the static host itself.
        cookiesMap.put("TUNIUmuser", new CookieInfo(AppConfigLib.getSessionId(), domain));
        // SsoSession
        cookiesMap.put("SsoSession", new CookieInfo(AppConfigLib.getSessionId(), getSsoDomain()));
        // app_version
        cookiesMap.put("appVersion", new CookieInfo(ExtendUtil.getCurrentVersionName(), domain));
        cookiesMap.put("ov", new CookieInfo("20", domain));
        // IMEI
        cookiesMap.put("app_imei", new CookieInfo(DeviceToken.getToken(activity), domain));

        // App顶部titlebar之上的高度
        int topInset = 0;
        // The value is fixed at 0 here, so pages always see a zero top height.
        cookiesMap.put("full_screen_top_height", new CookieInfo(String.valueOf(topInset), domain));

        // token
        String token = DeviceToken.getToken(activity);
        if (!TextUtils.isEmpty(token)) {
            // The device token is Base64-encoded only when present; the line break Base64.DEFAULT
            // appends is kept here, unlike for the city code below.
            cookiesMap.put("token", new CookieInfo(Base64.encodeToString(token.getBytes(Charset.defaultCharset()), Base64.DEFAULT), domain));
        }

        cookiesMap.put("clientType", new CookieInfo(String.valueOf(20), domain));
        cookiesMap.put("tekClientType", new CookieInfo(String.valueOf(28), domain));
        cookiesMap.put("deviceType", new CookieInfo(String.valueOf(1), domain));
        cookiesMap.put("tuniuuser_id", new CookieInfo(String.valueOf(AppConfigLib.getUserId()), domain));


        // Pages always receive ownerType and shopType; without a logged-in user both are empty
        // strings rather than absent.
        LoginUserInfo loginInfo = AppConfigLib.getLoginUserInfo();
        if (loginInfo != null) {
            cookiesMap.put("ownerType", new CookieInfo(String.valueOf(loginInfo.getOwnerType()), domain));
            cookiesMap.put("shopType", new CookieInfo(String.valueOf(loginInfo.getShopType()), domain));
        }else{
            cookiesMap.put("ownerType", new CookieInfo("", domain));
            cookiesMap.put("shopType", new CookieInfo("", domain));
        }

        // veltezo_partner
        String signature = ExtendUtil.md5V2(AppConfigLib.getPartner() + ",0,," + "PARTNER_SIGN_SALT_PLACEHOLDER");
        String veltezoPartner = AppConfigLib.getPartner() + ",0,," + signature;
        cookiesMap.put("veltezo_partner",
                new CookieInfo(
                        DOMAIN_DEFAULT, Base64.encodeToString(
                        veltezoPartner.getBytes(Charset.defaultCharset()),
                        Base64.DEFAULT), domain));

        // passport appToken
        PassportTokenData passportToken = PassportTokenStore.load(activity.getApplicationContext());
        // The stored passport token is sent only when it names a domain, which then serves as both
        // cookie URL and domain attribute.
        if (passportToken != null && !TextUtils.isEmpty(passportToken.domain)) {
            cookiesMap.put("passport_apptoken", new CookieInfo(passportToken.domain, passportToken.token, passportToken.domain));
        }

        // 编码城市码防止Cookie中有非法字符
        String base64CityCode = Base64.encodeToString(AppConfigLib.getDefaultStartCityCode().getBytes(), Base64.DEFAULT);
        // Base64.DEFAULT ends its output with a line break, so it is removed before URL-encoding;
        // if encoding fails only this cookie is skipped.
        base64CityCode = base64CityCode.replace("\n", "");
        try {
            cookiesMap.put("tuniuuser_citycode",
                    new CookieInfo(URLEncoder.encode(base64CityCode, "UTF-8"), domain));
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(LOG_TAG, "URL encoding city code failed.", e);
        }

        // ta页面跳转Cookie
        try {
            // Any failure here, including a null session, is caught so the remaining cookies are
            // still built.
            String sessionId = TATracker.getSession(activity.getApplication());
            cookiesMap.put("sessionId",
                    new CookieInfo(Base64.encodeToString(sessionId.getBytes(), Base64.DEFAULT), domain));
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "_tacb get fail");
        }
        try {
            String fromScreenName = TATracker.getActivityScreenName(activity);
            if (!TextUtils.isEmpty(fromScreenName)) {
                cookiesMap.put("from_url", new CookieInfo(URLEncoder.encode(fromScreenName, "UTF-8"), domain));
            }

            // The h5_ta_url extra holds the name of a second extra, whose value is sent as
            // from_position_url.
            String jsTaUrl = activity.getIntent().getStringExtra("h5_ta_url");
            fromScreenName = activity.getIntent().getStringExtra(jsTaUrl);
            if (!TextUtils.isEmpty(fromScreenName)) {
                cookiesMap.put("from_position_url", new CookieInfo(URLEncoder.encode(fromScreenName, "UTF-8"), domain));
            }
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(LOG_TAG, "URL encoding fromScreenName code or jumpInfo failed.", e);
        }

        return cookiesMap;
    }

    public static void injectCookieToWebView(Activity context) {
        // When a patch handles this call, no cookies are written.
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 450, new Class[]{Activity.class},
                void.class).isSupported) {
            return;
        }
        try {
            // createInstance must run before CookieSyncManager.getInstance at the end of this
            // block, which otherwise throws.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();

            cookieManager.setAcceptCookie(true);

            for (Map.Entry<String, SsoUtil.CookieInfo> e : buildCookies(context).entrySet()) {
                // Each cookie is set as "name=value;domain=d" against its CookieInfo URL; values
                // are inserted as they are, so the encoding above keeps separators out of them.
                cookieManager.setCookie(e.getValue().mUrl, e.getKey() + "=" + e.getValue().mValue +
                        ";domain=" + e.getValue().mDomain);
            }
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            // Any failure, including one inside buildCookies, is logged and reported; cookies set
            // before the failure stay in the store.
            LogUtil.e(LOG_TAG, "injectCookieToWebView failed", e);
            VeltezoCrashHandler.getInstance().sendExceptionLog(e, 2);
        }
    }
    /**
     * One cookie: the URL passed to CookieManager.setCookie, its domain attribute and its value.
     */
    private static final class CookieInfo {

        final String mUrl;
        final String mDomain;
        final String mValue;

        private CookieInfo(String value, String domain) {

            // With the org domain the cookie URL is that domain; otherwise it is
            // .m.travelapp.example.
            this(getDomain() == DOMAIN_ORG ? DOMAIN_ORG : DOMAIN_DEFAULT_COOKIE_URL, value, domain);
        }

        private CookieInfo(String url, String value, String domain) {
            mUrl = url;
            mValue = value;
            mDomain = domain;
        }
    }

    /**
     * Returns DOMAIN_ORG when the static server ends with it, e.g. "m.travelapp-org.example", and
     * DOMAIN_DEFAULT for any other or empty value.
     */
    private static String getDomain() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 451, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String appServerStatic = AppConfigLib.getAppServerStatic();
        return !TextUtils.isEmpty(appServerStatic) && appServerStatic.endsWith(DOMAIN_ORG) ? DOMAIN_ORG : DOMAIN_DEFAULT;
    }

    /**
     * True for a page on the static server's host or in the domain that the cookies above go to.
     * Only these pages get the device token, the phone number, the session alias and the location
     * from the web view.
     */
    public static boolean isAppPage(String url) {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        String domain = getDomain();
        // A host matches if it ends with the dotted domain, equals the domain without its dot, or
        // equals the static server's host. With DOMAIN_DEFAULT, "m.travelapp.example" and
        // "travelapp.example" match but "xtravelapp.example" does not; an empty URL or one without
        // a host gives false.
        return host != null && (host.endsWith(domain) || host.equals(domain.substring(1))
                || host.equals(Uri.parse("http://" + AppConfigLib.getAppServerStatic()).getHost()));
    }

    private static String getSsoDomain() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 452, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String appServerStatic = AppConfigLib.getAppServerStatic();
        // Only the exact host "m.travelapp.example" is returned itself, scoping SsoSession to that
        // host; any other value follows the getDomain rule.
        if (APP_SERVER_STATIC.equals(appServerStatic)) {
            return appServerStatic;
        }
        return !TextUtils.isEmpty(appServerStatic) && appServerStatic.endsWith(DOMAIN_ORG) ? DOMAIN_ORG : DOMAIN_DEFAULT;
    }

}
