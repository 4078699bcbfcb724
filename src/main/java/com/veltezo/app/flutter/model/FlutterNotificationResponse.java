/*
 * Plain holder pairing a callback name with an arbitrary payload object.
 */
package com.veltezo.app.flutter.model;

/**
 * 给Flutter的回调数据
 */
public class FlutterNotificationResponse {

    public String name;
    public Object obj;

}
