package com.veltezo.app.jsbridge;

/**
 * Takes the page's messages that name no registered handler, and answers them with no data so
 * that the page's callback is not left waiting.
 */
public class DefaultHandler implements JsHandler {

    @Override
    public void handler(String data, JsCallback callback) {
        if (callback != null) {
            callback.onCallBack(null);
        }
    }
}
