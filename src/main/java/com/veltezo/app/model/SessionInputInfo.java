package com.veltezo.app.model;

/**
 * 上传session信息
 */
public class SessionInputInfo {

    /**
     * sessionId
     */
    public String sessionId;
}
