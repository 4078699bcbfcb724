/*
 * Image reference with public fields for a URL and a Base64 string.
 */
package com.veltezo.app.common.webview.model;

public class ImageData {

    public String imageUrl;
    public String imageBase64Str;
}
