package com.veltezo.tatracker.config;

/**
 * The one place page tracking reads app information from. It hands each call to the context given
 * to init; before that it answers empty values, so tracking never fails for lack of them.
 */
public class TaExtraInfoContext implements ITaExtraInfoContext {

    private static final TaExtraInfoContext sInstance = new TaExtraInfoContext();

    private static volatile ITaExtraInfoContext sContext;

    private TaExtraInfoContext() {
    }

    public static void init(ITaExtraInfoContext context) {
        sContext = context;
    }

    public static TaExtraInfoContext get() {
        return sInstance;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    @Override
    public String getSessionId() {
        return sContext == null ? "" : orEmpty(sContext.getSessionId());
    }

    @Override
    public String getUserId() {
        return sContext == null ? "" : orEmpty(sContext.getUserId());
    }

    @Override
    public String getDefaultStartCityCode() {
        return sContext == null ? "" : orEmpty(sContext.getDefaultStartCityCode());
    }

    @Override
    public String getCurrentCityCode() {
        return sContext == null ? "" : orEmpty(sContext.getCurrentCityCode());
    }

    @Override
    public String getPartner() {
        return sContext == null ? "" : orEmpty(sContext.getPartner());
    }

    @Override
    public String getToken() {
        return sContext == null ? "" : orEmpty(sContext.getToken());
    }

    @Override
    public String getDeviceId() {
        return sContext == null ? "" : orEmpty(sContext.getDeviceId());
    }

    @Override
    public String getFingerPrint() {
        return sContext == null ? "" : orEmpty(sContext.getFingerPrint());
    }

    @Override
    public Integer getClientType() {
        return sContext == null ? null : sContext.getClientType();
    }

    @Override
    public double getLat() {
        return sContext == null ? 0 : sContext.getLat();
    }

    @Override
    public double getLng() {
        return sContext == null ? 0 : sContext.getLng();
    }

    @Override
    public String getConvertUrl(String screenName) {
        return sContext == null ? "" : orEmpty(sContext.getConvertUrl(screenName));
    }
}
