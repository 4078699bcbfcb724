package com.veltezo.tweeker.rn.model;

/**
 * The performance event sent for each bundle update attempt (patch or full package).
 */
public class ElkRnUpdateEvent {
    public int errorCode;
    public String errorMsg;
    public int clientType;
    public String oldVersion;
    public int patchNetType;
    public String moduleName;
    public int patchType;
    public long time;
    public boolean success;
    public String patchURL;
}
