/*
 * Pairs a name with an untyped object, which callers must cast.
 */
package com.veltezo.app.common.webview.model;

public class H5NotificationRequest {

    public String name;
    public Object object;

}
