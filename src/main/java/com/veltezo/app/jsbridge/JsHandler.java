package com.veltezo.app.jsbridge;

/**
 * A native function that the page calls by name through the bridge.
 */
public interface JsHandler {

    /**
     * @param data     the data the page sent (a JSON text when the page sent an object)
     * @param callback the reply to the page's callback
     */
    void handler(String data, JsCallback callback);
}
