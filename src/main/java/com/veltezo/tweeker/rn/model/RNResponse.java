package com.veltezo.tweeker.rn.model;

/**
 * The JSON envelope of every answer to a JS callback: {success, errorCode, msg, data}.
 */
public class RNResponse {
    public boolean success;
    public int errorCode;
    public String msg;
    public Object data;
}
