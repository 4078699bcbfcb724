package com.veltezo.app.jsbridge;

/**
 * The reply to one bridge call: what it is given goes back to the page's callback (a JSONObject,
 * a String, or null).
 */
public interface JsCallback {

    void onCallBack(Object data);
}
