package com.veltezo.app.model;

/**
 * 应用与设备信息
 */
public class AppInfoResponse {
    /**
     * Unassigned string fields stay null, and clientType stays 0.
     */
    public String cacheSize;//缓存大小
    public String token;//token
    public String deviceName;//设备名字
    public String deviceUDID;//设备惟一标志
    public String appVersion;//APP版本
    public String osVersion;//系统版本
    public String version;//版本
    public int clientType;//客户端类型
}
