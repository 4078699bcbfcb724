package com.veltezo.app.ui.common.tautils;

import android.content.Context;

import com.veltezo.tatracker.ITaTrackerProcessorPassData;

/**
 * What every tracker offers beside the page and event calls: the link to the tracking service and
 * the state it keeps (session, current page, RN module).
 */
public interface IBase {

    void onServiceConnect(boolean status, ITaTrackerProcessorPassData data);

    void bindServiceConnection();

    void unBindServiceConnection();

    void resetRnModuleName();

    String getActivityScreenName();

    String getSession(Context context);

    String setSession(Context context, long limitTime);

    String getMto();

    String getMtoClassPath();

    String getRnModuleInfo();
}
