package com.veltezo.app.sso.model;

/**
 * Asks the server whether the WeChat account behind an auth code is bound to a user.
 */
public class SSOBindRequest {
    public int type;
    public String sessionId;
    public String code;
    public String deviceId;
}
