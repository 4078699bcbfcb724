package com.veltezo.tweeker.util;

/**
 * The app's deferred start-up steps. initialize() runs when the launch permissions are answered (AppUtil.init,
 * before the performance reporter starts); handleConfigMessage() runs a minute after a session starts logged in
 * (ConfigMessageHandler, message 1) and binds the logged-in user to this device's token on the server.
 */
public final class AppBootstrap {

    public static final AppBootstrap instance = new AppBootstrap();

    private AppBootstrap() {
    }

    public void initialize() {
        // Nothing else waits for the permission answer: AppUtil.init starts the reporter and reads the location.
    }

    public void handleConfigMessage() {
        SessionManager.INSTANCE.toggleBindUserIdToken();
    }
}
