package com.veltezo.app.sso.model;

/**
 * Updates the signed-in user's WeChat info on the server from a fresh auth code.
 */
public class WxInfoUpdateRequest {
    public String sessionId;
    public String code;
}
