/*
 * Holder with a single public url field and no logic.
 */
package com.veltezo.app.model;

/**
 * 获取登录H5页面的url
 */
public class LoginUrlModel {

    public String url; // 登录h5页面的url

}
