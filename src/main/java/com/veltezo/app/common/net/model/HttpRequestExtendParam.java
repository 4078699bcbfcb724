package com.veltezo.app.common.net.model;

/**
 * The client fields that ApiRequestInterceptor sends as JSON in the query parameter "c": client type, device type,
 * start city code, version, partner, app partner and ov.
 */
public class HttpRequestExtendParam {
    private int ct;
    private int dt;
    private int cc;
    private String v;
    private int p;
    private String ap;
    private int ov;

    public void setCt(int ct) {
        this.ct = ct;
    }

    public void setDt(int dt) {
        this.dt = dt;
    }

    public void setCc(int cc) {
        this.cc = cc;
    }

    public void setV(String v) {
        this.v = v;
    }

    public void setP(int p) {
        this.p = p;
    }

    public void setAp(String ap) {
        this.ap = ap;
    }

    public void setOv(int ov) {
        this.ov = ov;
    }
}
