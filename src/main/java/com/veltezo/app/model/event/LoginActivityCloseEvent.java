/*
 * Stateless event with no fields; its type alone is the signal.
 */
package com.veltezo.app.model.event;

/**
 * 登录界面关闭事件。
 */
public class LoginActivityCloseEvent {
    public LoginActivityCloseEvent(){

    }
}
