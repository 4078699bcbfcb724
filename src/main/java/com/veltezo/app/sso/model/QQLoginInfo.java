package com.veltezo.app.sso.model;

/**
 * The outcome of a QQ login: the session on success, or status 1 (cancel) / 2 (error) with the error.
 */
public class QQLoginInfo {
    public String access_token;
    public String openId;
    public String token_expires;
    public int errorCode;
    public String errorMsg;
    public int status;
}
