package com.veltezo.tweeker;

import android.content.Context;

import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.Utils.FingerprintUtils;
import com.veltezo.tatracker.config.ITaExtraInfoContext;

/**
 * What the app tells page tracking (TATracker.initExtraInfo): the user, session, cities, partner
 * and device from what the app keeps, and the device fingerprint once the fingerprint SDK answers
 * (empty until then, or after a failure).
 */
class AppTaExtraInfo implements ITaExtraInfoContext, FingerprintUtils.Callback {

    private final Context mContext;

    private volatile String mFingerPrint = "";

    AppTaExtraInfo(Context context) {
        mContext = context;
    }

    @Override
    public void onSuccess(String result) {
        mFingerPrint = result;
    }

    @Override
    public void onFailed(String error) {
        mFingerPrint = "";
    }

    @Override
    public String getSessionId() {
        return AppConfigLib.getSessionId();
    }

    @Override
    public String getUserId() {
        return AppConfigLib.getUserId();
    }

    @Override
    public String getDefaultStartCityCode() {
        return AppConfigLib.getDefaultStartCityCode();
    }

    @Override
    public String getCurrentCityCode() {
        return AppConfigLib.getCurrentCityCode();
    }

    @Override
    public String getPartner() {
        return String.valueOf(AppConfigLib.getPartner());
    }

    @Override
    public String getToken() {
        return AppConfigLib.getToken();
    }

    @Override
    public String getDeviceId() {
        return ExtendUtil.getDeviceID(mContext);
    }

    @Override
    public String getFingerPrint() {
        return mFingerPrint;
    }

    @Override
    public Integer getClientType() {
        return AppConfigLib.CLIENT_TYPE;
    }

    @Override
    public double getLat() {
        return AppConfigLib.getLatitude();
    }

    @Override
    public double getLng() {
        return AppConfigLib.getLongitude();
    }

    /**
     * The app maps no screen names to other page strings: an unmapped screen keeps its name.
     */
    @Override
    public String getConvertUrl(String screenName) {
        return "";
    }
}
