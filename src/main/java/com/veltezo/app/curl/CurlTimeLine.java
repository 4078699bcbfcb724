/*
 * Holds the figures of one request as plain getter and setter pairs, with no checks on the values
 * set. Nothing in the class fills the fields; a caller sets them and reads them back. toString is
 * the only method routed through PatchProxy, which may return a patched string instead of the
 * built one.
 */
package com.veltezo.app.curl;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CurlTimeLine {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Kept apart from httpCode: code is an int, httpCode a long, and only code appears in
     * toString.
     */
    private int code;
    private int connectTime;
    private int dataSize;
    private long httpCode;
    private int nameLookUpTime;
    private int preTransferTime;
    /**
     * Kept as a long, unlike the int timing fields around it.
     */
    private long redirectCount;
    private int redirectTime;
    /**
     * Stored as given; no format check is made on the address string.
     */
    private String serverIp;
    private int sslHandshakeTime;
    private int startTransferTime;
    private int totalTime;

    /**
     * The upload and download speed pairs follow the same plain get and set shape as the other
     * fields.
     */
    public int getSpeedUpLoad() {
        return this.speedUpLoad;
    }

    public void setSpeedUpLoad(int i) {
        this.speedUpLoad = i;
    }

    private int speedUpLoad;
    public int getSpeedDownLoad() {
        return this.speedDownLoad;
    }

    public void setSpeedDownLoad(int i) {
        this.speedDownLoad = i;
    }

    private int speedDownLoad;
    public String getResponseHeader() {
        return this.responseHeader;
    }

    public void setResponseHeader(String str) {
        this.responseHeader = str;
    }

    /**
     * Holds whatever header text a caller sets, null included, with no parsing.
     */
    private String responseHeader;

    public long getHttpCode() {
        return this.httpCode;
    }

    public void setHttpCode(long j) {
        this.httpCode = j;
    }

    public int getNameLookUpTime() {
        return this.nameLookUpTime;
    }

    public void setNameLookUpTime(int i) {
        this.nameLookUpTime = i;
    }

    public int getConnectTime() {
        return this.connectTime;
    }

    public void setConnectTime(int i) {
        this.connectTime = i;
    }

    public int getSslHandshakeTime() {
        return this.sslHandshakeTime;
    }

    public void setSslHandshakeTime(int i) {
        this.sslHandshakeTime = i;
    }

    public int getStartTransferTime() {
        return this.startTransferTime;
    }

    public void setStartTransferTime(int i) {
        this.startTransferTime = i;
    }

    public int getRedirectTime() {
        return this.redirectTime;
    }

    public void setRedirectTime(int i) {
        this.redirectTime = i;
    }

    public int getTotalTime() {
        return this.totalTime;
    }

    public void setTotalTime(int i) {
        this.totalTime = i;
    }

    public String getServerIp() {
        return this.serverIp;
    }

    public void setServerIp(String str) {
        this.serverIp = str;
    }

    public int getDataSize() {
        return this.dataSize;
    }

    public void setDataSize(int i) {
        this.dataSize = i;
    }

    public int getPreTransferTime() {
        return this.preTransferTime;
    }

    public void setPreTransferTime(int i) {
        this.preTransferTime = i;
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int i) {
        this.code = i;
    }

    public long getRedirectCount() {
        return this.redirectCount;
    }

    public void setRedirectCount(long j) {
        this.redirectCount = j;
    }

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 888, new Class[0], String.class);
        // Lists code, the timing fields, redirectCount, serverIp in single quotes and dataSize.
        // httpCode, speedUpLoad, speedDownLoad and responseHeader are left out, so two objects
        // that differ only there print alike. A null serverIp prints as 'null'.
        return proxy.isSupported ? ((String) proxy.result) : "CurlTimeLine{code=" + this.code + ", nameLookUpTime=" + this.nameLookUpTime + ", connectTime=" + this.connectTime + ", sslHandshakeTime=" + this.sslHandshakeTime + ", preTransferTime=" + this.preTransferTime + ", startTransferTime=" + this.startTransferTime + ", redirectTime=" + this.redirectTime + ", redirectCount=" + this.redirectCount + ", totalTime=" + this.totalTime + ", serverIp='" + this.serverIp + '\'' + ", dataSize=" + this.dataSize + '}';
    }
}
