/*
 * Carries a WeChat share response's raw error code in one public field.
 */
package com.veltezo.tweeker.wxapi;

public class ShareResultEvent {
    public int errCode;

    public ShareResultEvent(int errCode) {
        this.errCode = errCode;
    }
}
