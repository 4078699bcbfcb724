/*
 * Contract for one upload; SendTaInfoHandler treats a return of 1 as success.
 */
package com.veltezo.tatracker.network;

/**
 * 发送接口
 */
public interface SendInterface {

    int submitPostData(String url, byte[] content, String encoding);
}
