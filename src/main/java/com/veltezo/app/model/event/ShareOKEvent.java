/*
 * Describes one share action: its channel type, its stage (click, success, fail or cancel) and its
 * status, plus device and partner values. The full constructors take the device id from the app
 * token and the partner value from AppConfigLib at construction time, and fix deviceType at 28.
 * The one-argument constructor sets only the type. Getters and setters expose every field.
 */
package com.veltezo.app.model.event;

import com.veltezo.app.AppConfigLib;

/**
 * ShareOK
 */
public class ShareOKEvent {

    /**
     * 分享阶段
     */
    public static final int STAGE_CLICK = 1;
    /**
     * These values are passed in as the stage argument; nothing here checks that a stage is one of
     * these four.
     */
    public static final int STAGE_SUCCESS = 2;
    public static final int STAGE_FAIL = 3;
    public static final int STAGE_CANCEL = 4;

    /**
     * 默认状态码
     */
    public static final String DEFAULT_STATUS_CODE = "0";
    public static final String DEFAULT_STATUS_MSG = "";

    /**
     * 分享渠道类型
     */
    private int type;

    /**
     * 设备标识
     */
    private String deviceId;

    /**
     * 分享的状态码
     */
    private String statusCode = ShareOKEvent.DEFAULT_STATUS_CODE;

    /**
     * 分享的状态信息
     */
    private String statusMsg;

    /**
     * 分享状态的阶段(1:分享点击，2：分享成功，3：分享失败，4:分享取消)
     */
    private int stage;

    /**
     * 渠道类型
     */
    private int deviceType;

    /**
     * p渠道标识
     */
    private int pValue;

    /**
     * 产品id
     */
    private int productId;

    /**
     * statusCode comes from the argument and replaces the default "0", even when the argument is
     * null.
     */
    public ShareOKEvent (int type, String statusCode, String statusMsg, int stage, int productId){
        this.type = type;
        this.statusCode = statusCode;
        this.statusMsg = statusMsg;
        this.stage = stage;
        this.deviceId = AppConfigLib.getToken();
        this.deviceType = 28;
        this.pValue = AppConfigLib.getPartner();
        this.productId = productId;
    }

    public ShareOKEvent (int type, String statusCode, String statusMsg, int stage){
        // Same as the five-argument form, with productId 0.
        this (type, statusCode, statusMsg, stage ,0);
    }

    /**
     * Only type is set: statusCode keeps "0", deviceId and statusMsg stay null, and stage,
     * deviceType, pValue and productId stay 0.
     */
    public ShareOKEvent (int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public int getStage() {
        return stage;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getpValue() {
        return pValue;
    }

    public int getProductId() {
        return productId;
    }

    /**
     * The setters write the fields directly without validation, so any value, including null, can
     * be set.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setpValue(int pValue) {
        this.pValue = pValue;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }
}
