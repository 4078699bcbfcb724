/*
 * Immutable login-state message: the constructor sets all three final fields once, so every
 * receiver reads the same fixed values.
 */
package com.veltezo.app.model.event;

/**
 * 登录事件，用于通知登录状态变化。
 */
public class LoginEvent {
    // 是否登录
    public final boolean isLogin;
    // 手机号
    public final String phoneNum;
    // 姓名
    public final String realName;

    public LoginEvent(boolean login, String phoneNum, String realName) {
        isLogin = login;
        this.phoneNum = phoneNum;
        this.realName = realName;
    }
}
