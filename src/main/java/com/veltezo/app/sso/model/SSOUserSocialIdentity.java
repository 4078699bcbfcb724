package com.veltezo.app.sso.model;

/**
 * A social platform session as SocialDataManager stores it: platform type, user id, token and expiry time.
 */
public class SSOUserSocialIdentity {
    public int pltType;
    public String uid;
    public String token;
    public String expiresTime;
}
