package com.veltezo.app.sso.model;

/**
 * A QQ user's profile with the session it was read with.
 */
public class QQUserInfo {
    public String access_token;
    public String openId;
    public String nickName;
    public String figureurl;
    public String gender;
}
