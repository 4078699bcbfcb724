package com.veltezo.app.model;

/**
 * 获取补丁 接口 upstream 信息
 */
public class PatchInfoInput {

    /**
     * Plain request holder; each field stays null unless the caller sets it.
     */
    public String sysVersion;
    public String appVersion;
    public String devDesc;
    public String channel;

}
