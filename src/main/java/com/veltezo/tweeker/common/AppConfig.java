/*
 * Holds app-wide settings and user, session and city values in static fields, and mirrors most of
 * them into AppConfigLib. The partner name and the pre-selected city coordinates are kept in
 * shared preferences instead. Each caching getter returns its static field when it holds a value;
 * otherwise it loads the value from its backing store and keeps it. Each setter writes the field
 * and the store together, so the two stay in step. A null or empty string counts as unset, the
 * session id also treats SESSION_NONE as unset, and the two city tags use -1 as their unset mark.
 */
package com.veltezo.tweeker.common;

import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.SharedPreferenceUtil;
import com.veltezo.app.Utils.StringUtil;
import com.veltezo.tweeker.TweekerApplication;

/**
 * application configure
 */
public class AppConfig {

    /**
     * whether app is firstly launched
     */
    private static boolean sIsFirstLaunch;

    /**
     * whether app is in debug mode
     */
    public static boolean sIsDebugModel = true;

    /**
     * api type
     */
    public static final int API_TYPE = 1;

    /**
     * constant for invalid session id
     */
    public static final String SESSION_NONE = "0";

    /**
     * app session id
     */
    private static String sSessionId = SESSION_NONE;

    /**
     * user phone number
     */
    private static String sPhoneNumber;

    /**
     * user real name
     */
    private static String sRealName;

    /**
     * partner
     */
    private static int sPartner;

    /**
     * partner name
     */
    private static String sPartnerName;

    /**
     * dynamic service
     */
    private static String sAppServerDynamic;

    /**
     * static service
     */
    private static String sAppServerStatic;

    /**
     * java service domain
     */
    private static String sAppServerJava;

    /**
     * secure service domain
     */
    private static String sAppServerSecure;

    // atc service
    private static String sAppServerAtc;
    /**
     * Like the server domains above, each of these starts null and is written together with
     * AppConfigLib by its setter.
     */
    private static String sAppServerSSO;
    private static String sAppServerFinance;
    private static String sAppServerJRFinance;
    private static String sAppServerTaStat;

    /**
     * pre-selected inland city location
     */
    private static String sPreInlandCityLat;
    /**
     * Pairs with sPreInlandCityLat; both are kept as strings under their own shared-preference
     * keys rather than in AppConfigLib.
     */
    private static String sPreInlandCityLng;

    /**
     * current choose city type
     */
    private static int sChooseCityTag = -1;

    /**
     * flag of current select city type
     */
    private static int sSelectCityTag = -1;
    
    /**
     * default depart city
     */
    private static String sDefaultStartCityCode = null;
    /**
     * Start-city name and letter cache the same way as the code: null until first read or set.
     */
    private static String sDefaultStartCityName = null;
    private static String sDefaultStartCityLetter = null;
    
    /**
     * Current and destination city name and code each cache separately; setting a code leaves the
     * paired name untouched.
     */
    private static String sCurrentCityName = null;
    private static String sCurrentCityCode = null;
    
    private static String sDestinationCityName = null;
    private static String sDestinationCityCode = null;
    
    // whether enable HTTPS
    public static boolean sHttpsEnabled = true;
    
    // whether initial session check has finished
    public static boolean sInitialSessionCheckFinished = false;

    /**
     * Held only in memory with no backing store, so it reads false in a new process until this
     * setter runs.
     */
    public static void setIsFirstLaunch(boolean isFirstLaunch) {
        sIsFirstLaunch = isFirstLaunch;
    }

    public static boolean isFirstLaunch() {
        return sIsFirstLaunch;
    }

    /**
     * Reads the public field, so a direct write to sIsDebugModel is seen here too; it starts true.
     */
    public static boolean isDebugMode() {
        return sIsDebugModel;
    }

    public static void setDebugMode(boolean isDebugMode) {
        sIsDebugModel = isDebugMode;
    }

    /**
     * Writing sHttpsEnabled directly would change only this class; this setter also pushes the
     * flag to AppConfigLib so the library sees the same value.
     */
    public static void setHttpsEnabled(boolean enabled) {
        sHttpsEnabled = enabled;
        AppConfigLib.sHttpsEnabled = enabled;
    }

    /**
     * Both null or empty and SESSION_NONE count as no session. For example, after
     * setSessionId("0") the next call asks AppConfigLib again and caches whatever it returns,
     * while a real id such as "abc" stays cached and the library is not consulted.
     */
    public static String getSessionId() {
        if (StringUtil.isNullOrEmpty(sSessionId) || SESSION_NONE.equals(sSessionId))
        {
            // if holding session id is empty, take the one kept by the library
            sSessionId = AppConfigLib.getSessionId();
        }

        return sSessionId;
    }

    /**
     * Writes the local cache, then AppConfigLib, so the id is held in both places.
     */
    public static void setSessionId(String sessionId) {
        sSessionId = sessionId;
        AppConfigLib.setSessionId(sessionId);
    }

    /**
     * No caching here: screen size, login state and token are read from AppConfigLib on each call.
     */
    public static int getScreenWidth() {
        return AppConfigLib.sScreenWidth;
    }

    public static int getScreenHeight() {
        return AppConfigLib.sScreenHeight;
    }

    public static boolean isLogin() {
        return AppConfigLib.isLogin();
    }

    public static void setLogin(boolean isLogin) {
        AppConfigLib.setLogin(isLogin);
    }

    /**
     * Returns the cached number, or loads it from AppConfigLib when null or empty. If the library
     * also gives an empty value, it is asked again on every call.
     */
    public static String getPhoneNumber() {
        if (StringUtil.isNullOrEmpty(sPhoneNumber)) {
            sPhoneNumber = AppConfigLib.getPhoneNumber();
        }

        return sPhoneNumber;
    }

    public static void setPhoneNumber(String sMobileno) {
        sPhoneNumber = sMobileno;
        AppConfigLib.setPhoneNumber(sMobileno);
    }

    public static String getRealName() {
        if (StringUtil.isNullOrEmpty(sRealName)) {
            sRealName = AppConfigLib.getRealName();
        }

        return sRealName;
    }

    public static void setRealName(String sName) {
    	sRealName = sName;
    	AppConfigLib.setRealName(sName);
    }

    /**
     * Never falls back to AppConfigLib; returns the field, which is 0 until setPartner runs in
     * this process.
     */
    public static int getPartner() {
        return sPartner;
    }

    /**
     * The library is written before the local field here, the reverse order of the other setters;
     * the result is the same once both lines run.
     */
    public static void setPartner(int partner) {
        AppConfigLib.setPartner(partner);
        sPartner = partner;
    }

    /**
     * Loads from the "partner_name" shared-preference key through the application instance, so
     * TweekerApplication.getInstance() must be usable whenever the cache is empty.
     */
    public static String getPartnerName() {
        if (StringUtil.isNullOrEmpty(sPartnerName)) {
            sPartnerName = SharedPreferenceUtil.getSharedPreferences(
                    "partner_name",
                    TweekerApplication.getInstance());
        }

        return sPartnerName;
    }

    /**
     * Saves under the same "partner_name" key the getter reads.
     */
    public static void setPartnerName(String partnerName) {
        sPartnerName = partnerName;
        SharedPreferenceUtil.setSharedPreferences("partner_name", partnerName,
                TweekerApplication.getInstance());
    }

    public static String getToken() {
        return AppConfigLib.getToken();
    }

    /**
     * The server-domain getters share this lazy load. On the first call with an empty field,
     * AppConfigLib.getAppServerDynamic() is copied into the field. Later calls return the field
     * without asking the library, until it is set to null or empty.
     */
    public static String getAppServerDynamic() {
        if (StringUtil.isNullOrEmpty(sAppServerDynamic)) {
            sAppServerDynamic = AppConfigLib.getAppServerDynamic();
        }

        return sAppServerDynamic;
    }

    public static void setAppServerDynamic(String sAppServerDynamic) {
        AppConfig.sAppServerDynamic = sAppServerDynamic;
        AppConfigLib.setAppServerDynamic(sAppServerDynamic);
    }

    public static String getAppServerStatic() {
        if (StringUtil.isNullOrEmpty(sAppServerStatic)) {
            sAppServerStatic = AppConfigLib.getAppServerStatic();
        }

        return sAppServerStatic;
    }

    public static void setAppServerStatic(String sAppServerStatic) {
        AppConfig.sAppServerStatic = sAppServerStatic;
        AppConfigLib.setAppServerStatic(sAppServerStatic);
    }

    public static String getAppServerJava() {
        if (StringUtil.isNullOrEmpty(sAppServerJava)) {
            sAppServerJava = AppConfigLib.getAppServerJava();
        }

        return sAppServerJava;
    }

    public static void setAppServerJava(String sAppServerJava) {
        AppConfig.sAppServerJava = sAppServerJava;
        AppConfigLib.setAppServerJava(sAppServerJava);
    }

    public static String getAppServerSecure() {
        if (StringUtil.isNullOrEmpty(sAppServerSecure)) {
            sAppServerSecure = AppConfigLib.getAppServerSecure();
        }

        return sAppServerSecure;
    }

    public static void setAppServerSecure(String sAppServerSecure) {
        AppConfig.sAppServerSecure = sAppServerSecure;
        AppConfigLib.setAppServerSecure(sAppServerSecure);
    }

    public static String getAppServerAtc() {
        if (StringUtil.isNullOrEmpty(sAppServerAtc)) {
            sAppServerAtc = AppConfigLib.getAppServerAtc();
        }

        return sAppServerAtc;
    }

    public static void setAppServerAtc(String sAppServerAtc) {
        AppConfig.sAppServerAtc = sAppServerAtc;
        AppConfigLib.setAppServerAtc(sAppServerAtc);
    }

    /**
     * Writes the field and the library; this class has no matching getter.
     */
    public static void setAppServerSSO(String sAppServerSSO) {
        AppConfig.sAppServerSSO = sAppServerSSO;
        AppConfigLib.setAppServerSSO(sAppServerSSO);
    }

    public static String getAppServerFinance() {
        if (StringUtil.isNullOrEmpty(sAppServerFinance)) {
            sAppServerFinance = AppConfigLib.getAppServerFinance();
        }

        return sAppServerFinance;
    }

    public static void setAppServerFinance(String sAppServerFinance) {
        AppConfig.sAppServerFinance = sAppServerFinance;
        AppConfigLib.setAppServerFinance(sAppServerFinance);
    }

    public static String getAppServerJRFinance() {
        if (StringUtil.isNullOrEmpty(sAppServerJRFinance)) {
            sAppServerJRFinance = AppConfigLib.getAppServerJRFinance();
        }

        return sAppServerJRFinance;
    }

    public static void setAppServerJRFinance(String sAppServerJRFinance) {
        AppConfig.sAppServerJRFinance = sAppServerJRFinance;
        AppConfigLib.setAppServerJRFinance(sAppServerJRFinance);
    }

    public static String getAppServerTAStat() {
        if (StringUtil.isNullOrEmpty(sAppServerTaStat)) {
            sAppServerTaStat = AppConfigLib.getAppServerTAStat();
        }

        return sAppServerTaStat;
    }

    /**
     * The parameter is copied to the field first, and the field is then passed to AppConfigLib, so
     * both receive the same string.
     */
    public static void setAppServerTAStat(String appServerTAStat) {
        AppConfig.sAppServerTaStat = appServerTAStat;
        AppConfigLib.setAppServerTAStat(sAppServerTaStat);
    }

    /**
     * Latitude comes from the "pre_inland_city_lat" preference key, not from AppConfigLib, and is
     * kept as a string with no parsing.
     */
    public static String getPreInlandCityLat() {
        if (StringUtil.isNullOrEmpty(sPreInlandCityLat)) {
            sPreInlandCityLat = SharedPreferenceUtil
                    .getSharedPreferences("pre_inland_city_lat",
                            TweekerApplication.getInstance());
        }

        return sPreInlandCityLat;
    }

    /**
     * Saves under the key the getter reads; an empty latitude is stored, but the cache treats it
     * as unset and rereads preferences next time.
     */
    public static void setPreInlandCityLat(String sLatitude) {
        sPreInlandCityLat = sLatitude;
        SharedPreferenceUtil.setSharedPreferences("pre_inland_city_lat",sLatitude,
                TweekerApplication.getInstance());
    }

    public static String getPreInlandCityLng() {
        if (StringUtil.isNullOrEmpty(sPreInlandCityLng)) {
            sPreInlandCityLng =  SharedPreferenceUtil
                    .getSharedPreferences("pre_inland_city_lng",
                            TweekerApplication.getInstance());
        }

        return sPreInlandCityLng;
    }

    /**
     * Same as latitude, under the "pre_inland_city_lng" key.
     */
    public static void setPreInlandCityLng(String sLongtitude) {
        sPreInlandCityLng = sLongtitude;
        SharedPreferenceUtil.setSharedPreferences("pre_inland_city_lng",sLongtitude,
                TweekerApplication.getInstance());
    }

    /**
     * check whether city choose by current choose city tag is abroad
     * @return true - city is abroad, otherwise false
     */
    public static boolean isAppCityAbroad() {
        // Tag 1 means abroad; -1 (unset or unreadable) and any other value give false. For
        // example, if the library returns 1 the result is true; if it throws ClassCastException
        // the tag stays -1 and the result is false.
        return getChooseCityTag() == 1;
    }

    /**
     * -1 marks unset, and only then is AppConfigLib consulted. If reading it throws
     * ClassCastException, the field stays -1, so the next call tries the library again instead of
     * failing.
     */
    private static int getChooseCityTag() {
        if (sChooseCityTag == -1) {
            try {
                sChooseCityTag = AppConfigLib.getChooseCityTag();
            } catch (ClassCastException e) {
                // stored value has an unexpected type, keep the unset tag
            }
        }
        return sChooseCityTag;
    }

    /**
     * Passing -1 also clears the cache: the next getChooseCityTag reloads from AppConfigLib.
     */
    public static void setChooseCityTag(int cityTag) {
        sChooseCityTag = cityTag;
        AppConfigLib.setChooseCityTag(cityTag);
    }

    /**
     * Same -1 rule as getChooseCityTag but with no ClassCastException guard, so an exception from
     * AppConfigLib reaches the caller.
     */
    public static int getSelectCityTag() {
        if (sSelectCityTag == -1) {
            sSelectCityTag = AppConfigLib.getSelectCityTag();
        }

        return sSelectCityTag;
    }

    public static void setSelectCityTag(int cityTag) {
        sSelectCityTag = cityTag;
        AppConfigLib.setSelectCityTag(cityTag);
    }

    /**
     * The city getters below follow the lazy load: a null or empty field triggers a read from
     * AppConfigLib, which is then kept.
     */
    public static String getDefaultStartCityCode() {
        if (StringUtil.isNullOrEmpty(sDefaultStartCityCode)) {
            sDefaultStartCityCode = AppConfigLib.getDefaultStartCityCode();
        }

        return sDefaultStartCityCode;
    }

    public static void setDefaultStartCityCode(String cityCode) {
        sDefaultStartCityCode = cityCode;
        AppConfigLib.setDefaultStartCityCode(cityCode);
    }

    public static String getDefaultStartCityName() {
        if (StringUtil.isNullOrEmpty(sDefaultStartCityName)) {
            sDefaultStartCityName = AppConfigLib.getDefaultStartCityName();
        }

        return sDefaultStartCityName;
    }

    public static void setDefaultStartCityName(String cityName) {
        sDefaultStartCityName = cityName;
        AppConfigLib.setDefaultStartCityName(cityName);
    }

    /**
     * Writes the letter only; the start city's code and name are set by their own setters.
     */
    public static void setDefaultStartCityLetter(String cityNameLetter) {
        sDefaultStartCityLetter = cityNameLetter;
        AppConfigLib.setDefaultStartCityLetter(cityNameLetter);
    }

    public static String getDefaultStartCityLetter() {
        if (StringUtil.isNullOrEmpty(sDefaultStartCityLetter)) {
            sDefaultStartCityLetter = AppConfigLib.getDefaultStartCityLetter();
        }

        return sDefaultStartCityLetter;
    }

    public static String getCurrentCityName() {
        if (StringUtil.isNullOrEmpty(sCurrentCityName)) {
            sCurrentCityName = AppConfigLib.getCurrentCityName();
        }

        return sCurrentCityName;
    }

    public static void setCurrentCityName(String cityName) {
        sCurrentCityName = cityName;
        AppConfigLib.setCurrentCityName(cityName);
    }

    public static String getCurrentCityCode() {
        if (StringUtil.isNullOrEmpty(sCurrentCityCode)) {
            sCurrentCityCode = AppConfigLib.getCurrentCityCode();
        }

        return sCurrentCityCode;
    }

    public static void setCurrentCityCode(String cityCode) {
        sCurrentCityCode = cityCode;
        AppConfigLib.setCurrentCityCode(cityCode);
    }

    /**
     * The destination code caches independently of the name, so the two can come from different
     * reads of AppConfigLib.
     */
    public static String getDestinationCityCode() {
        if (StringUtil.isNullOrEmpty(sDestinationCityCode)) {
            sDestinationCityCode = AppConfigLib.getDestinationCityCode();
        }

        return sDestinationCityCode;
    }

    public static void setDestinationCityCode(String cityCode) {
        sDestinationCityCode = cityCode;
        AppConfigLib.setDestinationCityCode(cityCode);
    }

    public static String getDestinationCityName() {
        if (StringUtil.isNullOrEmpty(sDestinationCityName)) {
            sDestinationCityName = AppConfigLib.getDestinationCityName();
        }

        return sDestinationCityName;
    }

    /**
     * Writes the field, then AppConfigLib, as setDestinationCityCode does.
     */
    public static void setDestinationCityName(String cityName) {
        sDestinationCityName = cityName;
        AppConfigLib.setDestinationCityName(cityName);
    }
}
