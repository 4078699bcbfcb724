package com.veltezo.app.common.webview;

/**
 * H5页面协议
 *
 */
public interface H5Identifier {}
