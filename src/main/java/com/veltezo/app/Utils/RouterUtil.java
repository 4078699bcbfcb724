/*
 * Routes URLs by scheme. The two app schemes turn product-detail and order-pay paths and matching
 * RN pages into other targets. The tntweeker scheme goes straight to OpenUrlUtil, and the
 * mini-program scheme goes to WeChatMiniManager. For http and https, product and rating prefixes
 * are caught first, and other addresses open in a web-view activity only when allowH5 is set. The
 * jump helpers build tntweeker page URLs with a JSON "parameters" value and send them through
 * OpenUrlUtil.resolve, so that class starts every RN page opened here.
 */
package com.veltezo.app.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.veltezo.app.AppConfigLib;
import com.veltezo.app.common.largeimage.activity.SlideImagePreviewActivity;
import com.veltezo.app.common.largeimage.model.SlideImageInfo;
import com.veltezo.app.model.TNOpenUrlParameter;
import com.veltezo.app.sso.WeChatMiniManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * 跳转路由定义函数
 */
public class RouterUtil {

    private static final String LOG_TAG = RouterUtil.class.getSimpleName();

    private static final String VELTEZO_ANDROID = "tuniuandroid";
    private static final String VELTEZO_APP = "tuniuapp";
    // 微信小程序
    private static final String VELTEZO_XMINI = "tuniuwxmini";

    private static final String TWEEKER = "tntweeker";

    /**
     * OpenUrlUtil sees the "root" key with an empty value, so the main page opens with an empty
     * tab name.
     */
    public static final String MAIN_PAGE_URL = TWEEKER + "://page?root";

    /**
     * 开启触发器涉及到的参数
     */
    private static final String PARAMETERS = "parameters";
    private static final String ANDROID_PAGENAME = "androidPageName";

    private static final String PARAMETERS_ORDER_ID = "order_id";
    private static final String PARAMETERS_REQUEST_NO = "requestNo";

    /**
     * 产品详情页
     */
    private static final String PRODUCT_DETAIL = "/product_detail";
    private static final String PRODUCT_ID = "product_id";

    /**
     * 兼容H5产品详情页
     */
    private static final String TN_H5_PRODUCT_URL = "https://m.travelsite.example/h5/custom/";

    /**
     * Any URL starting with this prefix opens the rating flow of ExtendUtil instead of a web page.
     */
    private static final String URL_APPLE_RATE = "https://itunes.apple.com/app";

    /**
     * 邮轮产品详情页;
     */
    public static final String TN_H5_CRUISE_URL = "https://m.travelsite.example/cruise/";

    private static final String VELTEZO_ORDER_PAY = "/orderpay";
    private static final String URL_H5_CASHIER = "https://cashier.travelsite.example/cashier/m/";
    /**
     * Compared exactly with androidPageName in the app-scheme branch. The builders below name a
     * class in another package and use the tntweeker scheme, so this branch never matches them.
     */
    private static final String TN_RN_PAGE = "com.veltezo.app.ui.activity.TNReactNativeActivity";

    /**
     * 解析url
     */
    public static boolean resolve(Context context, String url) {

        // A null or empty string gives false, and web pages are allowed.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        return resolve(context, uri, null, true);
    }

    public static boolean resolve(Context context, Uri uri, boolean allowH5) {
        return resolve(context, uri, null, allowH5);
    }

    public static boolean resolveFlutter(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        // The Flutter fallback runs only when the normal routing returns false.
        if (resolve(context, uri, null, true)) {
            return true;
        }
        // 解析flutter pageUri
        return OpenUrlUtil.resolveFlutterPage(context, url);
    }

    /**
     * extraData reaches only the generic web-view path; the other branches ignore it.
     */
    public static boolean resolve(Context context, Uri uri, Map<String, String> extraData, boolean allowH5) {
        if (uri == null) {
            return false;
        }
        LogUtil.d(LOG_TAG, "resolve url: {}", uri.toString());

        if (VELTEZO_ANDROID.equals(uri.getScheme()) || VELTEZO_APP.equals(uri.getScheme())) {
            // For example, an app-scheme URI with path /product_detail and product_id=123 becomes
            // a tntweeker page URL with "productId":123. A missing id is written as null.
            if (PRODUCT_DETAIL.equals(uri.getPath())) {
                String productId = uri.getQueryParameter(PRODUCT_ID);
                Uri productDetailUri = Uri.parse(getProductDetailUrl(productId));
                return OpenUrlUtil.resolve(context, productDetailUri);
            }
            if (VELTEZO_ORDER_PAY.equals(uri.getPath())) {
                return goToH5Cashier(context, uri);
            }
            // Only an RN page whose parameters decode to rctModuleParams is sent to the mall page,
            // using its productId as the mall code.
            String androidPageName = uri.getQueryParameter(ANDROID_PAGENAME);
            if (!TextUtils.isEmpty(androidPageName) && androidPageName.equals(TN_RN_PAGE)) {
                String parameters = uri.getQueryParameter(PARAMETERS);
                TNOpenUrlParameter tnOpenUrlParameter = null;
                try {
                    tnOpenUrlParameter = JsonUtil.decode(parameters, TNOpenUrlParameter.class);
                } catch (Exception e) {
                    LogUtil.e(LOG_TAG, "url decode error");
                }
                if (tnOpenUrlParameter != null && tnOpenUrlParameter.rctModuleParams != null) {
                    String mallCode = tnOpenUrlParameter.rctModuleParams.productId;
                    String url = getMallProductDetail(mallCode);
                    return jumpToH5(context, url);
                }
            }
            // Every other path in these two schemes gives true without opening anything, and so
            // does a failed JSON decode.
            return true;
        } else if (TWEEKER.equals(uri.getScheme())) {
            return OpenUrlUtil.resolve(context, uri);
        } else if (VELTEZO_XMINI.equals(uri.getScheme())) {
            return WeChatMiniManager.WeChatMini(context, uri);
        } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {//h5页面scheme兼容
            if (uri.toString().startsWith(TN_H5_PRODUCT_URL)) {
                // The id is the run of digits after the prefix. For example, "12345?from=a" splits
                // on the first non-digit with limit 2 into "12345". A non-digit right after the
                // prefix gives an empty id.
                String productId = uri.toString().substring(TN_H5_PRODUCT_URL.length()).split("[^0-9]", 2)[0];
                Uri productUri = Uri.parse(getProductDetailUrl(productId));
                return OpenUrlUtil.resolve(context, productUri);
            } else if (uri.toString().startsWith(URL_APPLE_RATE)) {
                ExtendUtil.toRate(context);
                return true;
            } else if (allowH5) {
                return jumpToH5(context, uri.toString(), extraData);
            }
        }
        return false;

    }

    /**
     * 跳转到h5页面
     *
     * @param context 上下文
     * @param url     url
     * @return 是否成功
     */
    public static boolean jumpToH5(Context context, Uri url) {
        // The Uri must be non-null, because toString is called on it directly.
        return jumpToH5(context, url.toString(), "", null);
    }

    public static boolean jumpToH5(Context context, Uri url, String title) {
        return jumpToH5(context, url.toString(), title, null);
    }

    public static boolean jumpToH5(Context context, String url) {
        return jumpToH5(context, url, "", null);
    }

    public static boolean jumpToH5(Context context, String url, Map<String, String> extraData) {
        return jumpToH5(context, url, "", extraData);
    }

    /**
     * 跳转到tweeker h5页面
     *
     * @param context 上下文
     * @param url     url
     * @return 是否成功
     */
    public static boolean jumpToH5(Context context, String url, String title, Map<String, String> extraData) {
        // Loads the web-view activity by name, so a missing class gives false. extraData may be
        // null, but a non-null map must be Serializable. Otherwise the cast throws, the catch
        // swallows it and the method gives false, as it does when startActivity fails.
        if (context == null) {
            return false;
        }

        Class cls;
        try {
            cls = Class.forName("com.veltezo.tweeker.activity.RNWebViewActivity");
            if (cls == null) {
                return false;
            }
        } catch (ClassNotFoundException e) {
            return false;
        }

        try {
            Intent intent = new Intent(context, cls);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            intent.putExtra("h5_extra_data", (Serializable) extraData);
            if (!(context instanceof Activity)) {
                // CLEAR_TOP is added only together with the NEW_TASK that a non-Activity context
                // needs.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception ignored) {
        }

        return false;
    }

    /**
     * 从某个activ进入图片浏览器
     *
     * @param context    上下文
     * @param photoArray 图片列表
     * @param position   开始下标
     */
    public static void jumpToPhotoBrowser(Context context, ArrayList<SlideImageInfo> photoArray, int position) {
        SlideImagePreviewActivity.Companion.startActivity(context, photoArray, position);
    }

    /**
     * 触发器 跳转到登录界面
     */
    public static void jumpToLogin(Context context) {
        if (context == null){
            return;
        }
        // Goes through OpenUrlUtil, so nothing opens when a login page is already marked as
        // showing.
        String url = getLoginUrl();
        Uri uri = Uri.parse(url);
        OpenUrlUtil.resolve(context, uri);
    }

    /**
     * 跳转到登录界面: rctModuleParams is the login page's parameter JSON (null for none); with
     * checkShowing false the page opens even when a login page is already marked as showing.
     */
    public static void jumpToLoginActivity(Context context, String rctModuleParams, boolean checkShowing) {
        if (context == null) {
            return;
        }
        if (!checkShowing) {
            // Clearing the flag lets the login check in OpenUrlUtil.resolvePage pass; resolvePage
            // then sets the flag again before launch.
            AppConfigLib.setsIsShowLogin(false);
        }
        String url = getLoginUrl();
        if (!TextUtils.isEmpty(rctModuleParams)) {
            // Works only while getLoginUrl holds exactly "rctModuleParams":{} with no spaces. For
            // example, the params {"from":1} give "rctModuleParams":{"from":1}. If the text does
            // not match, the URL stays unchanged with no error.
            url = url.replace("\"rctModuleParams\":{}", "\"rctModuleParams\":" + rctModuleParams);
        }
        OpenUrlUtil.resolve(context, Uri.parse(url));
    }

    /**
     * 跳转到标准RN页面
     * @param context
     * @param parameters
     */
    public static void jumpToRNPage(Context context, String parameters) {
        if (context == null){
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(TWEEKER).append("://page?");
        builder.append("androidPageName=com.veltezo.tweeker.rn.TNReactNativeActivity");
        // The JSON is appended without URL encoding, and getQueryParameter decodes it later, so an
        // unencoded '&' or '#' in it would cut the parameters value short.
        builder.append("&parameters=").append(parameters);
        OpenUrlUtil.resolve(context, Uri.parse(builder.toString()));
    }

    /**
     * 跳转到选择目的地页面
     */
    public static void jumpToSelectCityPage(Context context, String cityCode, String cityName) {
        if (context == null){
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(TWEEKER).append("://page?");
        builder.append("androidPageName=com.veltezo.tweeker.rn.TNReactNativeActivity");
        // 获得填写地址的json字符串
        builder.append("&parameters=");
        builder.append("{\"rctModule\":\"tekrnhome\",");
        builder.append("\"rctModuleParams\":{\"cityCode\":\"");
        // The city code and name go into JSON string literals as they are, so they must not
        // contain double quotes or backslashes.
        builder.append(cityCode).append("\", \"cityName\":\"");
        builder.append(cityName).append("\"},");
        builder.append("\"rctModuleName\":\"citySelect\"}");

        OpenUrlUtil.resolve(context, Uri.parse(builder.toString()));
    }

    /**
     * 跳转到产品详情页
     */
    private static String getProductDetailUrl(String producrId) {
        StringBuilder builder = new StringBuilder();
        builder.append(TWEEKER).append("://page?");
        builder.append("androidPageName=com.veltezo.tweeker.rn.TNReactNativeActivity");
        // 获得填写地址的json字符串
        builder.append("&parameters=");
        builder.append("{\"rctModuleName\":\"productDetail\",");
        builder.append("\"rctModule\":\"tekrndetail\",");
        // The id is written unquoted, so it must be a JSON number: "123" gives "productId":123.
        builder.append("\"rctModuleParams\":{\"productId\":").append(producrId).append("}}");
        return builder.toString();
    }

    /**
     * 跳转到商城产品详情页
     */
    private static String getMallProductDetail(String goodsId) {
        return "https://m.travelsite.example/wap-mall/item/" + goodsId;
    }

    /**
     * 跳转到h5收银台
     *
     * @param context
     * @param uri
     */
    private static boolean goToH5Cashier(Context context, Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        try {
            String orderId = uri.getQueryParameter(PARAMETERS_ORDER_ID);
            String pageId = uri.getQueryParameter(PARAMETERS_REQUEST_NO);
            StringBuilder builder = new StringBuilder(URL_H5_CASHIER);
            // Both values are needed. For example, order_id 88 and requestNo 9 give URL_H5_CASHIER
            // followed by "88-9". If either is missing, the URI goes to the installed app instead.
            if (StringUtil.isAllNotNullOrEmpty(orderId, pageId)) {
                builder.append(orderId).append("-").append(pageId);
                return jumpToH5(context, builder.toString());
            } else {
                return goToVeltezoApp(context, uri);
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "jump h5 cashier failed");
            return false;
        }
    }

    /**
     * 判断是否需要通过市场跳转、或直接进入app应用
     *
     * @param context
     * @param uri
     */
    private static boolean goToVeltezoApp(Context context, Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        try {
            // With the package fixed, startActivity throws when that package is not installed or
            // cannot handle the URI. The catch then opens its store listing through a market URI,
            // and gives false only if that also fails.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.veltezo.app.ui");
            context.startActivity(intent);
            return true;
        } catch (Exception exception) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.veltezo.app.ui"));
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, "market not found");
                return false;
            }
        }

    }

    /**
     * 获得跳转到登录页面的url
     */
    private static String getLoginUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(TWEEKER).append("://page?");
        builder.append("androidPageName=com.veltezo.tweeker.rn.TNReactNativeActivity");
        // 获得填写地址的json字符串
        builder.append("&parameters=");
        builder.append("{\"rctModule\":\"tekrnlogin\",");
        // jumpToLoginActivity replaces this exact empty object text to insert its parameters, so
        // its spacing must stay as it is.
        builder.append("\"rctModuleParams\":{},");
        builder.append("\"rctModuleName\":\"Login\"}");
        return builder.toString();

    }

}
