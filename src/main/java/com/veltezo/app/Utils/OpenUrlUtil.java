/*
 * Routes custom-scheme URIs by host: "page" either opens the main activity on a tab (when a "root"
 * query key is present) or loads by reflection the Activity named in androidPageName, and "event"
 * calls by reflection a static method named in the query. Both paths turn the JSON "parameters"
 * query value into a Bundle through ExtendUtil and add an open-url marker to it. A login-showing
 * flag kept in AppConfigLib stops a second login page from starting while one is marked as
 * showing. Each method returns true once something was started or invoked.
 */
package com.veltezo.app.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.veltezo.app.AppConfigLib;
import com.veltezo.app.flutter.FlutterConfig;

import java.lang.reflect.Method;
import java.util.Set;

public class OpenUrlUtil {

    private static final String TAG = OpenUrlUtil.class.getSimpleName();

    /**
     * Only the presence of this key matters for routing; its value, which may be empty, becomes
     * the tab name.
     */
    private static final String MAIN_PAGE_PATH_PARAM = "root";

    /**
     * 跳转主页面
     *
     * @param context 上下文Context
     * @param uri     scheme，例如：tntweeker://page?root=###
     * @return true：解析成功；false：解析失败
     */
    public static boolean resolve(Context context, Uri uri) {
        if (context == null || uri == null) {
            return false;
        }

        if ("page".equals(uri.getHost())) {
            Set<String> keys = uri.getQueryParameterNames();
            // For example, a page URI with root=home goes to jumpToMainPage with "home", and one
            // with only androidPageName goes to resolvePage.
            if (keys != null && keys.contains(MAIN_PAGE_PATH_PARAM)) {
                return jumpToMainPage(context, uri.getQueryParameter(MAIN_PAGE_PATH_PARAM));
            } else {
                return resolvePage(context, uri);
            }
        } else if ("event".equals(uri.getHost())) {
            return resolveMethod(context, uri);
        }
        return false;
    }

    private static boolean resolvePage(Context context, Uri uri) {
        String androidPageName = uri.getQueryParameter("androidPageName");
        if (TextUtils.isEmpty(androidPageName)) {
            return false;
        }

        LogUtil.d(TAG, "resolve Page url: {}", uri.toString());

        Class cls;
        try {
            // A class that is not on the classpath gives false instead of an exception.
            cls = Class.forName(androidPageName);
        } catch (ClassNotFoundException e) {
            return false;
        }
        // Classes that are not Activities fall through to false.
        if (cls != null && Activity.class.isAssignableFrom(cls)) {
            //防止重复跳转到登录页面
            if (isLoginPage(uri)) {
                // When a login page is already marked as showing, the caller still gets true but
                // nothing starts. Otherwise the flag is set before launch, and only
                // jumpToLoginActivity with checkShowing false clears it again.
                if (AppConfigLib.issIsShowLogin()) {
                    //如果是跳转登录页面，且已经有实例在运行
                    return true;
                } else {
                    //如果是跳转登录页面，且没有实例在运行
                    AppConfigLib.setsIsShowLogin(true);
                }
            }
            Intent intent = new Intent(context, cls);
            // Never null, because addOpenUrlIndicatorToBundle replaces a null result with an empty
            // Bundle.
            Bundle bundle = getBundleFromParamStr(uri.getQueryParameter("parameters"));
            intent.putExtras(bundle);
            // 非Activity的上下文启动页面时需要新建任务栈
            if (!(context instanceof Activity)) {
                // Android requires NEW_TASK when startActivity is called from a non-Activity
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Parses "parameters" again, apart from resolvePage, and matches the module "tekrnlogin" with
     * the name "Login" under the keys from FlutterConfig. Any exception is logged and gives false.
     */
    private static boolean isLoginPage(Uri uri) {
        if(uri == null){
            return false;
        }
        try {
            //如果是跳转登录页面返回true
            Bundle bundle = getBundleFromParamStr(uri.getQueryParameter("parameters"));
            if(bundle == null){
                return false;
            }
            String componentModule = bundle.getString(FlutterConfig.RNConstant.Companion.getRN_COMPONENT_MODULE());
            String componentName = bundle.getString(FlutterConfig.RNConstant.Companion.getRN_COMPONENT_NAME());
            if("tekrnlogin".equals(componentModule)
                    && "Login".equals(componentName)){
                return  true;
            }
        } catch (Exception e){
            LogUtil.e(TAG , e.getMessage());
        }
        return false;
    }

    /**
     * The class must be under the com.veltezo. prefix and must have a public method taking
     * (Context, Bundle). It is invoked with a null receiver, so it must be static. Any reflection
     * error, or an exception thrown by the method, is logged and gives false.
     */
    private static boolean resolveMethod(Context context, Uri uri) {
        String handleClass = uri.getQueryParameter("androidHandleClass");
        String methodName = uri.getQueryParameter("androidMethodName");

        LogUtil.d(TAG, "resolve method: {}#{}", handleClass, methodName);

        if (!TextUtils.isEmpty(handleClass) && !TextUtils.isEmpty(methodName)
                && handleClass.startsWith("com.veltezo.")) {
            try {
                Class<?> cls = Class.forName(handleClass);
                if (cls != null) {
                    Method method = cls.getMethod(methodName, Context.class, Bundle.class);
                    Bundle bundle = getBundleFromParamStr(uri.getQueryParameter("parameters"));
                    method.invoke(null, context, bundle);
                    return true;
                } else {
                    LogUtil.d(TAG, "load class {} failed.", handleClass);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.toString());
            }
        }
        return false;
    }

    /**
     * Every Bundle built from a URI carries INTENT_IS_FROM_OPEN_URL="true", even when the JSON is
     * missing or does not parse.
     */
    private static Bundle getBundleFromParamStr(String param) {
        return addOpenUrlIndicatorToBundle(ExtendUtil.convertJsonToBundle(param));
    }

    private static Bundle addOpenUrlIndicatorToBundle(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        // 标识从openUrl进入的目标页面
        bundle.putString("INTENT_IS_FROM_OPEN_URL", "true");
        return bundle;
    }

    /**
     * The context must be non-null, because it is used without a check. setFlags replaces all
     * flags with NEW_TASK whatever the context type, and the tab name may be null.
     */
    public static boolean jumpToMainPage(Context context, String mainTabName) {
        Class cls;
        try {
            cls = Class.forName("com.veltezo.tweeker.activity.MainActivity");
        } catch (ClassNotFoundException e) {
            return false;
        }
        if (cls == null) {
            return false;
        }
        Intent intent = new Intent(context, cls);
        intent.putExtra("main_tab_name", mainTabName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * 解析flutter pageurl，当前始终返回false
     *
     * @param context
     * @param url
     */
    public static boolean resolveFlutterPage(Context context, String url) {
        if (context == null || url == null) {
            return false;
        }
        return false;
    }
}
