/*
 * Holds app-wide settings as static state, and most of it is saved through SharedPreferenceUtil
 * under fixed string keys, using the Context that init stores. init must run before any accessor
 * that reads or writes preferences, because each of those passes the stored Context on. Some
 * values are also kept in static fields, such as the session id, login flag, partner values, the
 * static and Java server hosts, the location parts and the belong-city fields. Their setters write
 * both the field and storage, and their getters read storage when the field is empty or null.
 * Screen size, status bar height, video full-screen, show-login and RN module info are kept only
 * in memory, so they reset when the process restarts.
 */
package com.veltezo.app;

import android.content.Context;
import android.text.TextUtils;

import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.Utils.JsonUtil;
import com.veltezo.app.Utils.SharedPreferenceUtil;
import com.veltezo.app.Utils.StringUtil;
import com.veltezo.app.model.LoginUserInfo;
import com.veltezo.app.model.RnModuleInfo;
import com.veltezo.tweeker.library.R;

public class AppConfigLib {

    public static final String APP_NAME = "Tweeker";

    public static final int CLIENT_TYPE = 28;
    public static final int H5_CLIENT_TYPE = 20;
    public static final int DEVICE_TYPE = 1;
    /**
     * Set only through init. When false, getRnDebug ignores the stored rn_debug_mode flag.
     */
    private static boolean DEBUG = false;
    /**
     * A plain public flag with a default of true. It is separate from the https_show preference
     * that isHttpsOpen and setIsHttpsOpen use.
     */
    public static boolean sHttpsEnabled = true;
    private static Context sContext;
    public static boolean sIsLocatedSuccess = false;
    public static boolean sIsAppInBackground = false; 
    /**
     * In-memory latitude written by setLatitude. The value 0 counts as not yet set, so getLatitude
     * falls back to the stored local_lat.
     */
    public static double sLat;
    /**
     * In-memory longitude written by setLongitude, with the same 0-means-unset rule that
     * getLongitude applies.
     */
    public static double sLng;
    public static double sLatTest = -1;
    public static double sLngTest = -1;
    public static int sStatusBarHeight; // 手机顶部状态栏的高度
    public static int sScreenWidth;
    public static int sScreenHeight;
    
    public static final String DEFAULT_APP_P = "0";
    /**
     * Passed as the default when getPartner reads KEY_P_VALUE.
     */
    public static final int DEFAULT_P = 37947;
    /**
     * Overwritten by each getPartner call with whatever storage returns, so it only mirrors the
     * last read or write.
     */
    private static int sPValue = DEFAULT_P;
    private static String sAppPValue = DEFAULT_APP_P;
    /**
     * An empty string marks the host as not yet loaded. getAppServerJava and getAppServerStatic
     * fill these from storage on first use.
     */
    private static String sAppServerJava = "";
    private static String sAppServerStatic = "";

    private static String sCurrentCityLetter = "sh"; // 上海的简拼存入默认值
    private static String sCurrentCityName = "上海"; // 上海的中文城市名称存入默认值
    private static String sCurrentCityCode = "2500"; // 上海的城市ID存入默认值
    /**
     * A boxed Boolean, so null can mean not loaded yet, as distinct from a stored false. isLogin
     * loads it once.
     */
    private static Boolean sIsLogin;
    /**
     * An empty value makes getSessionId read the PREFERENCE_NAME_USER/KEY_SESSION_ID pair again.
     */
    private static String sSessionId = "";
    private static String sLocationProvince;     //省
    private static String sLocationDistrict;     //县/区
    private static String sLocationAddress;     //地址
    private static String sCurrentAddress = "";

    /**
     * The belong-city getters return these when they are non-empty. Otherwise they read storage
     * without caching the result, so the fields change only through their setters.
     */
    private static String sBelongCityCode;
    private static String sBelongCityName; //归属地城市名称
    private static String sBelongCityLetter;
    /**
     * 0 means not fetched yet. getCurrentVersionCode asks ExtendUtil while it stays 0.
     */
    private static int sCurrentVersionCode;
    private static String sCurrentVersionName;

    private static boolean sVideoIsFullScreen;
    private static boolean sIsShowLogin;
    /**
     * Kept in memory only and null until setsRnModuleInfo is called. It is not saved to
     * preferences.
     */
    private static RnModuleInfo sRnModuleInfo; // rn热更信息

    /**
     * 初始化AppConfigLib
     *
     * @param context
     * @param debug
     */
    public static void init(Context context, boolean debug) {
        // Every preference accessor passes this Context on, so any call made before init hands
        // null to SharedPreferenceUtil. getDefaultStartCityName would also dereference it through
        // getResources.
        sContext = context;
        DEBUG = debug;
    }

    /**
     * 获取Application Context
     *
     * @return Application Context
     */
    public static Context getContext() {
        return sContext;
    }


    public static boolean isDEBUG() {
        return DEBUG;
    }


    /**
     * TA是否显示
     * @param ceShi
     */
    public static void setTaIsShow(boolean ceShi){
        // Saved under TA_SHOW. getTaIsShow passes false as the default.
        SharedPreferenceUtil.setSharedPreferences("TA_SHOW",ceShi,getContext());
    }

    public static boolean getTaIsShow(){
        return SharedPreferenceUtil.getSharedPreferences("TA_SHOW",getContext(),false);
    }
    /**
     * 控制是否要上传app崩溃日志
     * @param isCrashUpload
     */
    public static void setCrashUpload(boolean isCrashUpload){
        SharedPreferenceUtil.setSharedPreferences("app_crash_upload", isCrashUpload, getContext());
    }
    public static boolean getCrashUpload(){
        // true is passed as the default, so crash upload counts as enabled until
        // setCrashUpload(false) is saved.
        return SharedPreferenceUtil.getSharedPreferences("app_crash_upload", getContext(), true);
    }

    public static void setRnDebug(boolean isDebug) {
        SharedPreferenceUtil.setSharedPreferences("rn_debug_mode", isDebug, getContext());
    }

    public static boolean getRnDebug(){
        // When init was given debug = false, this returns false whatever rn_debug_mode holds. The
        // stored flag only counts in debug runs.
        if(!isDEBUG()){
            return false;
        }
        return SharedPreferenceUtil.getSharedPreferences("rn_debug_mode", getContext(), false);
    }

    public static boolean isHttpsOpen(){
        // The default passed here is true. This reads only the https_show preference and never
        // touches sHttpsEnabled.
        return SharedPreferenceUtil.getSharedPreferences("https_show", getContext(), true);
    }

    public static void setIsHttpsOpen(boolean open){
        SharedPreferenceUtil.setSharedPreferences("https_show", open, getContext());
    }

    /**
     * @return Returns the sStatusBarHeight.
     */
    public static int getStatusBarHeight() {
        return sStatusBarHeight;
    }

    /**
     * @param statusBarHeight The sStatusBarHeight to set.
     */
    public static void setStatusBarHeight(int statusBarHeight) {
        sStatusBarHeight = statusBarHeight;
    }

    public static LoginUserInfo getLoginUserInfo() {
        LoginUserInfo loginUserInfo = null;
        try {
            // Reading the stored JSON and decoding it to LoginUserInfo share one try block. Any
            // exception from either step is swallowed and null is returned, so callers must check
            // for null.
            loginUserInfo = JsonUtil.decode(SharedPreferenceUtil.getSharedPreferences("key_login_user_info", getContext()), LoginUserInfo.class);
        } catch (Exception e) {
        }
        return loginUserInfo;
    }

    /**
     * 将用户id以字符串类型存储
     * @param userId
     */
    public static void setUserId(String userId) {
        // The id is saved as a string under LOGGED_USERID. getUserId returns it from storage
        // without caching.
        SharedPreferenceUtil.setSharedPreferences("LOGGED_USERID",
                userId, getContext());
    }

    /**
     * 获取用户id
     * @return
     */
    public static String getUserId() {
        return SharedPreferenceUtil.getSharedPreferences("LOGGED_USERID", getContext());
    }

	/**
	 * 获取手机号
	 * 
	 * @return
	 */
	public static String getPhoneNumber() {
        // Read straight from storage on each call, with no in-memory copy.
        return SharedPreferenceUtil.getSharedPreferences("phone_number", getContext());
    }

	/**
	 * 设置手机号
	 * 
	 * @param phoneNumber
	 */
	public static void setPhoneNumber(String phoneNumber) {
        SharedPreferenceUtil.setSharedPreferences("phone_number",
                phoneNumber, getContext());
    }

	/**
	 * 设置真实姓名
	 * 
	 * @param realName
	 */
	public static void setRealName(String realName) {
        SharedPreferenceUtil.setSharedPreferences("real_name",
                realName, getContext());
    }

	/**
	 * 获取真实姓名
	 * 
	 * @return
	 */
	public static String getRealName() {
        return SharedPreferenceUtil.getSharedPreferences("real_name", getContext());
    }

	/**
	 * 获取当前城市
	 *
	 * @return
	 */
    public static String getCurrentCityName() {
        // These current-city accessors (name, code and letter) read and write storage directly on
        // each call. They don't use the static fields that hold Shanghai defaults.
        return SharedPreferenceUtil.getSharedPreferences("location_city", getContext());
    }

    /**
     * 设置当前城市
     *
     * @param cityName
     */
    public static void setCurrentCityName(String cityName) {
        SharedPreferenceUtil.setSharedPreferences("location_city",
                cityName, getContext());
    }

    /**
     * 获取当前城市Code
     *
     * @return
     */
    public static String getCurrentCityCode() {
        return SharedPreferenceUtil.getSharedPreferences("location_code", getContext());
    }

    /**
     * 设置当前城市Code
     *
     * @param cityCode
     */
    public static void setCurrentCityCode(String cityCode) {
        SharedPreferenceUtil.setSharedPreferences("location_code",
                cityCode, getContext());
    }

    /**
     * 获取当前城市Letter
     * 
     * @return
     */
    public static String getCurrentCityLetter() {
        return SharedPreferenceUtil.getSharedPreferences("location_letter", getContext());
    }

    /**
     * 设置当前城市Letter
     * 
     * @param cityLetter
     */
    public static void setCurrentCityLetter(String cityLetter) {
        SharedPreferenceUtil.setSharedPreferences("location_letter",
                cityLetter, getContext());
    }

    /**
     * 获取当前地址
     * 
     * @return
     */
    public static String getCurrentAddress() {
        // This reads the same "location_address" key that getLocationAddress and
        // setLocationAddress use. A write here updates storage and the sLocationAddress cache,
        // so getLocationAddress returns the same value.
        return SharedPreferenceUtil.getSharedPreferences("location_address", getContext());
    }

    /**
     * 设置当前地址
     * 
     * @param CurrentAddress
     */
    public static void setCurrentAddress(String CurrentAddress) {
        sLocationAddress = CurrentAddress;
        SharedPreferenceUtil.setSharedPreferences("location_address",
                CurrentAddress, getContext());
    }


    /**
     * 设置纬度
     *
     * @param lat
     */
    public static void setLatitude(double lat) {
        // Writes the field and storage together, so the next getLatitude returns lat without a
        // storage read unless lat is 0.
        sLat = lat;
        SharedPreferenceUtil.setSharedPreferences("local_lat", lat, getContext());
    }

    /**
     * 获取当前纬度
     *
     * @return 当前纬度
     */
    public static double getLatitude() {
        // If sLat is 0, for example after a restart, this reads local_lat with 0.0 as the default
        // and doesn't cache the result, so each such call reads storage again. A real latitude of
        // exactly 0 also takes this path.
        return sLat != 0 ? sLat : SharedPreferenceUtil.getSharedPreferences("local_lat", getContext(), 0.0);
    }

    /**
     * 获取 Device Token
     *
     * @return Device Token
     */
    public static String getToken() {
        // Uses sContext directly rather than getContext, so the same init precondition applies.
        return DeviceToken.getToken(sContext);
    }

    /**
     * 设置经度
     *
     * @param lng
     */
    public static void setLongitude(double lng) {
        // Writes the field and storage together, just as setLatitude does.
        sLng = lng;
        SharedPreferenceUtil.setSharedPreferences("local_lng", lng, getContext());
    }

    /**
     * 获取当前经度
     *
     * @return 当前经度
     */
    public static double getLongitude() {
        // Same rule as getLatitude: when sLng is 0 it reads local_lng with 0.0 as the default, and
        // it leaves sLng as it was.
        return sLng != 0 ? sLng : SharedPreferenceUtil.getSharedPreferences("local_lng", getContext(), 0.0);
    }

    /**
     * 设置静态服务器地址
     * @param urlOrIP
     */
    public synchronized static void setAppServerStatic(String urlOrIP) {
        // Updates the cache and storage together, so getAppServerStatic returns urlOrIP with no
        // storage read as long as it is non-empty.
        sAppServerStatic = urlOrIP;
        SharedPreferenceUtil.setSharedPreferences("KEY_APP_SERVER_STATIC", urlOrIP,
                getContext());
    }

    /**
     * 获取静态服务器地址
     * @return
     */
    public static String getAppServerStatic() {
        // Lazy load: the first call in a process reads KEY_APP_SERVER_STATIC, with
        // m.travel.example as the default, and caches the result. Later calls return the cached
        // host until setAppServerStatic changes it.
        if (TextUtils.isEmpty(sAppServerStatic)) {
            sAppServerStatic = SharedPreferenceUtil.getSharedPreferences("KEY_APP_SERVER_STATIC",
                    getContext(), "m.travel.example");
        }
        return sAppServerStatic;
    }

    /**
     * 设置sessionId
     * @param sessionId
     */
    public static void setSessionId(String sessionId) {
        // Saved under the two-part key PREFERENCE_NAME_USER / KEY_SESSION_ID, which is the same
        // pair getSessionId reads, and mirrored in sSessionId.
        sSessionId = sessionId;
        SharedPreferenceUtil.setSharedPreferences("PREFERENCE_NAME_USER",
                "KEY_SESSION_ID", sessionId, getContext());
    }

    /**
     * 获取sessionId
     * @return
     */
    public static String getSessionId() {
        // A null or empty session id triggers a storage read. After setSessionId(""), each call
        // reads storage again, because the cache stays empty.
        if (TextUtils.isEmpty(sSessionId)) {
            sSessionId = SharedPreferenceUtil.getSharedPreferences("PREFERENCE_NAME_USER", "KEY_SESSION_ID", getContext());
        }
        return sSessionId;
    }

    /**
     * 获取是否为国外城市标志位
     *
     * @return code
     */
    public static int getCurrentCityIsAbroad() {
        // Read from property_current_city_isabroad with a default of 0. isAppCityAbroad does not
        // use this key; it reads choose_city_tag instead.
        return SharedPreferenceUtil.getSharedPreferences("property_current_city_isabroad", getContext(), 0);
    }

    /**
     * 保存是否为国外城市标志位到本地
     *
     * @param isAbroad
     */
    public synchronized static void setCurrentCityIsAbroad(int isAbroad) {
        SharedPreferenceUtil.setSharedPreferences("property_current_city_isabroad", isAbroad, getContext());
    }

    public static int getScreenWidth() {
        return sScreenWidth;
    }

    public static void setScreenWidth(int sScreenWidth) {
        AppConfigLib.sScreenWidth = sScreenWidth;
    }

    public static int getScreenHeight() {
        return sScreenHeight;
    }

    public static void setScreenHeight(int sScreenHeight) {
        AppConfigLib.sScreenHeight = sScreenHeight;
    }

    /**
     * 获取P值
     * @return
     */
    public static int getPartner(){
        // Always reads storage and replaces sPValue. A setPartner value is therefore only visible
        // here after it has been saved to KEY_P_VALUE.
        sPValue = SharedPreferenceUtil.getSharedPreferences(
                "KEY_P_VALUE", getContext(), DEFAULT_P);
        return sPValue;
    }
    /**
     * 设置P值
     * @param pValue
     */
    public static void setPartner(int pValue){
        // The field and KEY_P_VALUE are updated together. getPartner still reads storage rather
        // than trusting the field.
        sPValue = pValue;
        SharedPreferenceUtil.setSharedPreferences("KEY_P_VALUE", pValue,
                getContext());
    }

    /**
     * @return 返回app的P值
     */
    public static String getAppPartner() {
        // Like getPartner, this always reads KEY_APP_P_VALUE, with DEFAULT_APP_P as the default,
        // and overwrites sAppPValue.
        sAppPValue = SharedPreferenceUtil.getSharedPreferences("KEY_APP_P_VALUE", getContext(), DEFAULT_APP_P);
        return sAppPValue;
    }

    /**
     * @param appPValue
     */
    public static void setAppPartner(String appPValue) {
        if (!TextUtils.isEmpty(appPValue)) { // 空值不覆盖内存中的值
            sAppPValue = appPValue;
        }
        // Storage is written even when appPValue is empty. Because getAppPartner reads storage, an
        // in-memory value kept by the check above is replaced on the next get.
        SharedPreferenceUtil.setSharedPreferences("KEY_APP_P_VALUE", appPValue,
                getContext());
    }

    /**
     * 设置登录状态
     * 
     * @param isLogin
     */
    public static void setLogin(boolean isLogin) {
        // Setting the boxed field here means isLogin won't read storage again in this process.
        sIsLogin = isLogin;
        SharedPreferenceUtil.setSharedPreferences("PREFERENCE_NAME_USER",
                "KEY_IS_LOGIN", isLogin, getContext());
    }

    /**
     * 判断是否登陆
     * 
     * @return
     */
    public static boolean isLogin() {
        // Loaded from PREFERENCE_NAME_USER / KEY_IS_LOGIN with a default of false, once per
        // process. After that, only setLogin changes the answer.
        if(sIsLogin == null){
            sIsLogin = SharedPreferenceUtil.getSharedPreferences("PREFERENCE_NAME_USER",
                    "KEY_IS_LOGIN", getContext(), false);
        }
        // Auto-unboxing is safe at this point, because the branch above has already filled in a
        // null.
        return sIsLogin;
    }

    /**
     * 设置是否不对rn热更问题作校验
     * @param unChecked true表示不校验，false表示校验
     */
    public static void setRnPatchUnchecked(boolean unChecked){
        SharedPreferenceUtil.setSharedPreferences("rn_patch_unchecked", unChecked, getContext());
    }
    /**
     * 获取是否对rn热更问题作校验的标志位
     * @return true表示不校验，false表示校验
     */
    public static boolean getRnPatchUnchecked(){
        // The default is false, which means the hot-update checks stay on unless
        // setRnPatchUnchecked(true) was saved.
        return SharedPreferenceUtil.getSharedPreferences("rn_patch_unchecked", getContext(), false);
    }
    /**
     * 获取当前app的版本名称
     *
     * @return 版本号
     */
    public static String getCurrentVersionName() {
        // Fetched from ExtendUtil on first use and then cached. A null or empty result makes the
        // next call fetch again.
        if (StringUtil.isNullOrEmpty(sCurrentVersionName)) {
            sCurrentVersionName = ExtendUtil.getCurrentVersionName();
        }
        return sCurrentVersionName;
    }

    /**
     * 获取当前app的版本号
     *
     * @return 版本号
     */
    public static int getCurrentVersionCode() {
        // If ExtendUtil returns 0, the sentinel never changes, and each call asks ExtendUtil
        // again.
        if (sCurrentVersionCode == 0) {
            sCurrentVersionCode = ExtendUtil.getCurrentVersionCode();
        }
        return sCurrentVersionCode;
    }

    public synchronized static void setAppServerJava(String urlOrIp) {
        sAppServerJava = urlOrIp;
        SharedPreferenceUtil.setSharedPreferences("app_server_java", urlOrIp,
                getContext());
    }

    public static String getAppServerJava() {
        // Same lazy pattern as getAppServerStatic: the first read of app_server_java, with
        // api.travel.example as the default, is cached until setAppServerJava replaces it.
        if (TextUtils.isEmpty(sAppServerJava)) {
            sAppServerJava = SharedPreferenceUtil.getSharedPreferences("app_server_java",
                    getContext(), "api.travel.example");
        }
        return sAppServerJava;
    }

    public synchronized static void setAppServerSecure(String urlOrIP) {
        // The secure, TA stat, dynamic, ATC, SSO and finance hosts have no in-memory cache. Their
        // setters write storage only, and their getters read storage on each call.
        SharedPreferenceUtil.setSharedPreferences("app_server_secure", urlOrIP,
                getContext());
    }

    public static String getAppServerSecure() {
        // Passes m.travel.example as the default, the same host used as the default for the
        // static, dynamic and SSO servers.
        return SharedPreferenceUtil.getSharedPreferences("app_server_secure",
                getContext(), "m.travel.example");
    }

    /**
     * 设置ta统计服务器地址
     * @param urlOrIP
     */
    public synchronized static void setAppServerTAStat(String urlOrIP) {
        SharedPreferenceUtil.setSharedPreferences("ta_stat_server", urlOrIP,
                getContext());
    }

    /**
     * 获取ta统计服务器地址
     * @return
     */
    public static String getAppServerTAStat() {
        // The default here is stat.m.travel.example.
        return SharedPreferenceUtil.getSharedPreferences("ta_stat_server",
                getContext(), "stat.m.travel.example");
    }


    /**
     * 设置动态服务器地址
     * @param urlOrIp
     */
    public synchronized static void setAppServerDynamic(String urlOrIp) {
        SharedPreferenceUtil.setSharedPreferences("app_server_dynamic", urlOrIp,
                getContext());
    }

    public static String getAppServerDynamic() {
        return SharedPreferenceUtil.getSharedPreferences("app_server_dynamic",
                getContext(), "m.travel.example");
    }

    /**
     * 设置机票专用机票中心地址
     * @param urlOrIp
     */
    public synchronized static void setAppServerAtc(String urlOrIp) {
        SharedPreferenceUtil.setSharedPreferences("key_app_server_atc", urlOrIp,
                getContext());
    }

    /**
     * 获取机票专用机票中心地址
     * @return
     */
    public static String getAppServerAtc() {
        // The default here is flight-api.travel.example.
        return SharedPreferenceUtil.getSharedPreferences("key_app_server_atc",
                getContext(), "flight-api.travel.example");
    }

    /**
     * 设置sso服务器地址
     * @param urlOrIp
     */
    public synchronized static void setAppServerSSO(String urlOrIp) {
        SharedPreferenceUtil.setSharedPreferences("app_server_sso", urlOrIp,
                getContext());
    }

    /**
     * 获取sso服务器地址
     * @return
     */
    public static String getAppServerSSO() {
        return SharedPreferenceUtil.getSharedPreferences("app_server_sso",
                getContext(), "m.travel.example");
    }

    /**
     * 设置金融服务器地址
     * @param urlOrIp
     */
    public synchronized static void setAppServerFinance(String urlOrIp) {
        SharedPreferenceUtil.setSharedPreferences("app_server_finance", urlOrIp,
                getContext());
    }

    /**
     * 获取金融服务器地址
     * @return
     */
    public static String getAppServerFinance() {
        // The default includes a path segment (fmp-web), so this value is a host plus a path
        // rather than a bare host. Callers that add paths should keep that in mind.
        return SharedPreferenceUtil.getSharedPreferences("app_server_finance",
                getContext(), "jr.travel.example/fmp-web");
    }

    /**
     * 设置(JR)金融服务器地址
     * @param urlOrIp
     */
    public synchronized static void setAppServerJRFinance(String urlOrIp) {
        SharedPreferenceUtil.setSharedPreferences("app_server_jr_finance", urlOrIp,
                getContext());
    }

    /**
     * 获取(JR)金融服务器地址
     * @return
     */
    public static String getAppServerJRFinance() {

        // The default also carries a path segment (fap-web). It differs from getAppServerFinance
        // only by key and path.
        return SharedPreferenceUtil.getSharedPreferences("app_server_jr_finance",
                getContext(), "jr.travel.example/fap-web");
    }

    /**
     * 当前应用城市是否是国外城市 0 --> 国内  1-->国外
     * @return true  表示外国城市  false表示国内城市
     */
    public static boolean isAppCityAbroad() {
        // Only the value 1 counts as abroad. The default 0, or any other value, gives false. This
        // reads choose_city_tag, not select_city_tag or property_current_city_isabroad.
        int chooseTag = getChooseCityTag();
        return chooseTag == 1;
    }
    
    
    public static int getChooseCityTag() {
        // An int tag with a default of 0 when read. It is stored independently of select_city_tag.
        return SharedPreferenceUtil.getSharedPreferences(
                "choose_city_tag", AppConfigLib.getContext(), 0);
    }

    public synchronized static void setChooseCityTag(int tag) {
        SharedPreferenceUtil.setSharedPreferences(
                "choose_city_tag", tag, AppConfigLib.getContext());
    }

    /**
     * 获取存储在本地的标识  0 国内  1国外
     * @return
     */
    public static int getSelectCityTag() {
        // A separate key from choose_city_tag, so setting one leaves the other unchanged.
        return SharedPreferenceUtil.getSharedPreferences(
                "select_city_tag", AppConfigLib.getContext(), 0);
    }

    public synchronized static void setSelectCityTag(int tag) {
        SharedPreferenceUtil.setSharedPreferences(
                "select_city_tag", tag, AppConfigLib.getContext());
    }
    
    /**
     * 获取定位地址
     * 
     * @return
     */
    public static String getLocationAddress() {  
        // A null or empty cache triggers a read of location_address. The read value is then
        // cached, so later storage changes made without these setters are not seen.
        if(StringUtil.isNullOrEmpty(sLocationAddress)){
            sLocationAddress = SharedPreferenceUtil.getSharedPreferences(
                    "location_address", getContext());
        }
        return sLocationAddress;
    }

    /**
     * 保存定位地址
     * 
     * @param address
     */
    public static void setLocationAddress(String address) {
        // Keeps the cache and storage in step. That matters because getLocationAddress only reads
        // storage while the cache is empty.
        sLocationAddress = address;
        SharedPreferenceUtil.setSharedPreferences(
                "location_address", address, getContext());
    }
    
    /**
     * 获取定位省
     * 
     * @return
     */
    public static String getLocationProvince() {
        // Same lazy caching as getLocationAddress, using the location_province key.
        if(StringUtil.isNullOrEmpty(sLocationProvince)){
            sLocationProvince = SharedPreferenceUtil.getSharedPreferences(
                    "location_province", getContext());
        }
        return sLocationProvince;
    }

    /**
     * 保存定位省
     * 
     * @param proviece
     */
    public static void setLocationProvince(String proviece) {
        sLocationProvince = proviece;
        SharedPreferenceUtil.setSharedPreferences(
                "location_province", proviece, getContext());
    }
    
    public static String getLocationDistrict() {
        // Same lazy caching, using the location_district key.
        if(StringUtil.isNullOrEmpty(sLocationDistrict)){
            sLocationDistrict = SharedPreferenceUtil.getSharedPreferences(
                    "location_district", getContext());
        }
        return sLocationDistrict;
    }

    /**
     * 保存定位县/区
     * 
     * @param district
     */
    public static void setLocationDistrict(String district) {
        sLocationDistrict = district;
        SharedPreferenceUtil.setSharedPreferences(
                "location_district", district, getContext());
    }
    
    /**
     * 保存归属地城市
     * 
     * @param belongCity
     */
    public synchronized static void setBelongCityName(String belongCity) {
        sBelongCityName = belongCity;
        SharedPreferenceUtil.setSharedPreferences(
                "current_belong_name", belongCity, getContext());
    }
    
    /**
     * 获取归属地城市
     * 
     * @return
     */
    public static String getBelongCityName() {  
        // A non-empty field wins. Otherwise this reads current_belong_name on each call without
        // storing the result in sBelongCityName.
        if(!StringUtil.isNullOrEmpty(sBelongCityName)){
            return sBelongCityName;
        }
        return SharedPreferenceUtil.getSharedPreferences(
                "current_belong_name", getContext());
    }
    
    /**
     * 保存归属地简拼
     * 
     * @param belongCity
     */
    public synchronized static void setBelongCityLetter(String belongCity) {
        sBelongCityLetter = belongCity;
        SharedPreferenceUtil.setSharedPreferences(
                "current_belong_letter", belongCity, getContext());
    }
    
    /**
     * 获取归属地简拼
     * 
     * @return
     */
    public static String getBelongCityLetter() {  
        // Same rule as getBelongCityName, using current_belong_letter.
        if(!StringUtil.isNullOrEmpty(sBelongCityLetter)){
            return sBelongCityLetter;
        }
        return SharedPreferenceUtil.getSharedPreferences(
                "current_belong_letter", getContext());
    }
    
    /**
     * 保存归属地城市ID
     * 
     * @param belongCity
     */
    public synchronized static void setBelongCityCode(String belongCity) {
        sBelongCityCode = belongCity;
        SharedPreferenceUtil.setSharedPreferences(
                "current_belong_code", belongCity, getContext());
    }
    
    /**
     * 获取归属地城市ID
     * 
     * @return
     */
    public static String getBelongCityCode() {  
        // Same rule, using current_belong_code.
        if(!StringUtil.isNullOrEmpty(sBelongCityCode)){
            return sBelongCityCode;
        }
        return SharedPreferenceUtil.getSharedPreferences(
                "current_belong_code", getContext());
    }

    /**
     * 默认城市
     * @return
     */
    public static String getDefaultStartCityName(){
        // The default is the default_city_shanghai string resource, so this needs a non-null
        // Context to load it even when default_city is stored.
        return SharedPreferenceUtil.getSharedPreferences("default_city",
                                                         getContext(),
                                                         getContext().getResources()
                                                                             .getString(R.string.default_city_shanghai));
    }

    /**
     * 设置默认出发城市
     * @param sDefaultStartCityName
     */
    public synchronized static void setDefaultStartCityName(String sDefaultStartCityName){
        SharedPreferenceUtil.setSharedPreferences("default_city",
                                                  sDefaultStartCityName,
                                                  getContext());
    }

    /**
     * 目的地的城市code
     * @return
     */

    public static String getDestinationCityCode(){
        // The destination keys must stay spelled exactly as written here. Changing the string
        // would orphan values already saved under it.
        return SharedPreferenceUtil.getSharedPreferences("detination_city_code", getContext());
    }

    /**
     * 设置目的地的城市code
     * @param sDestinationCityCode
     */
    public synchronized static void setDestinationCityCode(String sDestinationCityCode){
        SharedPreferenceUtil.setSharedPreferences("detination_city_code", sDestinationCityCode, getContext());
    }



    //=================================================
    /**
     * 目的地的城市name
     * @return
     */

    public static String getDestinationCityName(){
        // Read straight from storage on each call, under the same key setDestinationCityName
        // writes.
        return SharedPreferenceUtil.getSharedPreferences("detination_city_name", getContext());
    }

    /**
     * 设置目的地的城市name
     * @param sDestinationCityName
     */
    public synchronized static void setDestinationCityName(String sDestinationCityName){
        SharedPreferenceUtil.setSharedPreferences("detination_city_name", sDestinationCityName, getContext());
    }

    //=================================================

    /**
     * 目的地的城市letter
     * @return
     */

    public static String getDestinationCityLetter(){
        // Read straight from storage, under the same key setDestinationCityLetter writes.
        return SharedPreferenceUtil.getSharedPreferences("detination_city_letter", getContext());
    }

    /**
     * 设置目的地的城市letter
     * @param sDestinationCityLetter
     */
    public synchronized static void setDestinationCityLetter(String sDestinationCityLetter){
        SharedPreferenceUtil.setSharedPreferences("detination_city_letter", sDestinationCityLetter, getContext());
    }








    /**
     * 默认城市的城市ID
     * @return
     */
    public static String getDefaultStartCityCode() {
        // The default is the string "2500", built with String.valueOf.
        return SharedPreferenceUtil.getSharedPreferences("default_city_code",
                                                         getContext(),
                                                         String.valueOf(2500));
    }

    /**
     * 保存默认的城市的城市Code
     * @param sDefaultStartCityCode
     */
    public synchronized static void setDefaultStartCityCode(String sDefaultStartCityCode) {
        SharedPreferenceUtil.setSharedPreferences("default_city_code",
                                                  sDefaultStartCityCode,
                                                  getContext());
    }
    
    /**
     * 默认城市的简拼
     * @return
     */
    public static String getDefaultStartCityLetter() {
        // Unlike the default city name and code, this is read without a default argument.
        return SharedPreferenceUtil.getSharedPreferences("default_city_letter",
                                                         getContext());
    }

    /**
     * 保存默认的城市的简拼
     * @param sDefaultStartCityLetter
     */
    public synchronized static void setDefaultStartCityLetter(String sDefaultStartCityLetter) {
        SharedPreferenceUtil.setSharedPreferences("default_city_letter",
                                                  sDefaultStartCityLetter,
                                                  getContext());
    }


    /**
     * Kept in memory only, false at process start, and changed only through setsVideoIsFullScreen.
     */
    public static boolean issVideoIsFullScreen() {
        return sVideoIsFullScreen;
    }

    public static void setsVideoIsFullScreen(boolean isFull) {
        sVideoIsFullScreen = isFull;
    }

    /**
     * Kept in memory only, false at process start, and not saved to preferences.
     */
    public static boolean issIsShowLogin() {
        return sIsShowLogin;
    }

    public static void setsIsShowLogin(boolean sIsShowLogin) {
        AppConfigLib.sIsShowLogin = sIsShowLogin;
    }

    // 是否隐藏启动时的热修复入口
    public static boolean getLaunchCodeHotFixHide() {
        // The default is false, so the launch hot-fix entry shows until the flag is saved as true.
        return SharedPreferenceUtil.getSharedPreferences("key_launch_hot_fix", getContext(), false);
    }

    /**
     * The parameter is stored as-is under key_launch_hot_fix. Passing true makes
     * getLaunchCodeHotFixHide return true.
     */
    public static void setLaunchCodeHotFixHide(boolean show) {
        SharedPreferenceUtil.setSharedPreferences("key_launch_hot_fix", show, getContext());
    }



    public static boolean getUseLocalHotFix() {
        // The default is false when key_local_hot_fix has never been written.
        return SharedPreferenceUtil.getSharedPreferences("key_local_hot_fix", getContext(), false);
    }

    public static void setUseLocalHotFix(boolean isUseLocalPatch) {
        SharedPreferenceUtil.setSharedPreferences("key_local_hot_fix", isUseLocalPatch, getContext());
    }

    public static RnModuleInfo getsRnModuleInfo() {
        return sRnModuleInfo;
    }

    /**
     * Replaces the in-memory RN module info. Nothing is written to storage, so the value is lost
     * when the process restarts.
     */
    public static void setsRnModuleInfo(RnModuleInfo sRnModuleInfo) {
        AppConfigLib.sRnModuleInfo = sRnModuleInfo;
    }
}
