package com.veltezo.app.sso.model;

/**
 * The bind result handed to React Native (as JSON) after a WeChat login.
 */
public class SSOThirdBindInfo {
    public int type;
    public String sessionId;
    public String deviceId;
    public Object loginInfo;
    public Object partnerInfo;
}
