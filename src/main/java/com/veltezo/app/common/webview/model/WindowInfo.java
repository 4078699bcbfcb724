/*
 * Holds an integer status, width and height, each 0 until set.
 */
package com.veltezo.app.common.webview.model;

public class WindowInfo {
    public int status;
    public int width;
    public int height;
}
