package com.veltezo.tweeker.common;

/**
 * Whether the app has been started through the launch screen: set when the launch screen opens
 * the main screen, cleared when the main screen is destroyed.
 */
public class AppInit {

    private static boolean sAppInit;

    public static void setAppInit(Boolean appInit) {
        sAppInit = appInit != null && appInit;
    }
}
