package com.veltezo.tatracker.config;

/**
 * What the app tells page tracking about the user, the device and the session. The app hands its
 * implementation to TATracker.initExtraInfo.
 */
public interface ITaExtraInfoContext {

    String getSessionId();

    String getUserId();

    String getDefaultStartCityCode();

    String getCurrentCityCode();

    String getPartner();

    String getToken();

    String getDeviceId();

    String getFingerPrint();

    Integer getClientType();

    double getLat();

    double getLng();

    /**
     * The page string to send for an unmapped screen name (for example a URL), or empty to keep
     * the name.
     */
    String getConvertUrl(String screenName);
}
