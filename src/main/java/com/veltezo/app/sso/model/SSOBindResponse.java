package com.veltezo.app.sso.model;

/**
 * The server's answer to SSOBindRequest: whether the account is bound, with the login and partner info to hand on.
 */
public class SSOBindResponse {
    public Boolean isBinded;
    public Object loginInfo;
    public Object partnerInfo;
}
