/*
 * Pairs an item string with a nested RNShareResponseData share model.
 */
package com.veltezo.app.common.webview.model;

public class PreShareRequestData {
    public String item;
    public RNShareResponseData shareModel;
}
