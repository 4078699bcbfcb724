/*
 * Holds integer codes and one string constant for the network client. Negative codes cover
 * connection-level failures, 507 and 900 sit in the HTTP-status range, and two of the 710xxx
 * values are matched in RestRequestException.toString.
 */
package com.veltezo.app.common.net.client;

public class VeltezoErrorCodeConstant {

    public static final String RETURN_STRING = "returnJsonString";
    /** 需要下架处理的错误码*/
    private static final int OFF_SHELVES_CODE = 710099;
//    需要输入验证吗的错误码
    public static final int VERIFICATION_CODE = 710102;

    /** 请求服务器超时.*/
    public static final int ERROR_CONNECT_TIMEOUT = -1001;
    public static final int ERROR_NOT_LOGIN = 710114; // 未登录 返回码
    // JSON数据解析错误
    public static final int ERROR_CODE_JSON_PARSE = 900;
    /** 声明使用Https，但错误 */
    public static final int ERROR_HTTPS = -1200;
    public static final int ERROR_RESPONSE_STREAM = -1020;
    /**
     * 一天内获取密码的次数太多了 error code: 710113
     */
    public static final int TOO_MUCH_GET_PASSWORD = 710113;

    /**
     * These two equal RestRequestException's same-named constants, as do ERROR_CONNECT_TIMEOUT and
     * ERROR_HTTPS.
     */
    public static final int ERROR_UNKNOWN_HOST = -1003; // 域名错误
    public static final int ERROR_CONNECTION_UNKNOWN = -1; // 网络不正常，未知错误
    public static final int SC_INSUFFICIENT_STORAGE = 507;
}
