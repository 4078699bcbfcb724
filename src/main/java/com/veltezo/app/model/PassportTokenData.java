/*
 * Plain holder of a token, its domain and two expiry fields.
 */
package com.veltezo.app.model;

/**
 * 获取联动登录Token的返回数据信息
 */
public class PassportTokenData {
    public String domain;
    public String token;
    public long expireTime;
    public int expire;
}
