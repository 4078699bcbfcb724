/*
 * Carries the outcome of a failed request: an integer code plus, depending on the constructor, a
 * message, extra error data, an HTTP status and a cause. Fields a constructor does not take keep
 * Java defaults, so the code is 0, message and data are null and the HTTP status is 0. toString
 * maps only the code to a fixed English text, mixing this class's constants with two from
 * VeltezoErrorCodeConstant.
 */
package com.veltezo.app.common.net.model;

import com.veltezo.app.common.net.client.VeltezoErrorCodeConstant;

public class RestRequestException extends Exception {

    /** 返回数据格式错误 */
    public static final int ERROR_RESPONSE_PARSE = 2;

    /** 返回错误 */
    public static final int ERROR_SERVER = 1;

    // 网络错误
    /** 域名错误 */
    public static final int ERROR_UNKNOWN_HOST = -1003;
    /** 连接超时 */
    public static final int ERROR_CONNECT_TIMEOUT = -1001;
    /** Https 错误 */
    public static final int ERROR_HTTPS = -1200;
    /** 网络不正常，未知错误 */
    public static final int ERROR_CONNECTION_UNKNOWN = -1;

    /**
     * The only value toString reads; setErrorCode can replace it after construction.
     */
    private int restErrorCode;

    private String mErrorMsg;

    private Object mErrorData;

    /**
     * Set only by the two constructors taking httpCode; every other constructor leaves it 0.
     */
    private int mHttpCode;

    public Object getErrorData() {
        return mErrorData;
    }

    public void setErrorCode(int code) {
        this.restErrorCode = code;
    }

    public RestRequestException(int restErrorCode) {
        super();
        this.restErrorCode = restErrorCode;
    }

    public RestRequestException(int restErrorCode, int httpCode) {
        super();
        this.restErrorCode = restErrorCode;
        this.mHttpCode = httpCode;
    }

    /**
     * Leaves restErrorCode at 0, which matches no case in toString, so such an exception prints
     * "Unknown error".
     */
    public RestRequestException(String errorMsg) {
        super();
        this.mErrorMsg = errorMsg;
    }

    public RestRequestException(int restErrorCode, String errorMsg) {
        super();
        this.restErrorCode = restErrorCode;
        this.mErrorMsg = errorMsg;
    }

    public RestRequestException(int restErrorCode, String errorMsg, Object errorData) {
        super();
        this.restErrorCode = restErrorCode;
        this.mErrorMsg = errorMsg;
        this.mErrorData = errorData;
    }

    /**
     * The throwable goes to Exception's constructor, so it is what getCause returns.
     */
    public RestRequestException(int restErrorCode, Throwable throwable) {
        super(throwable);
        this.restErrorCode = restErrorCode;
    }

    public RestRequestException(int restErrorCode, Throwable throwable, int httpCode) {
        super(throwable);
        this.restErrorCode = restErrorCode;
        this.mHttpCode = httpCode;
    }

    public RestRequestException(int restErrorCode, Throwable throwable, String errorMsg, Object errorData) {
        super(throwable);
        this.restErrorCode = restErrorCode;
        this.mErrorMsg = errorMsg;
        this.mErrorData = errorData;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public int getRestErrorCode() {
        return restErrorCode;
    }

    public int getHttpCode() {
        return mHttpCode;
    }

    /**
     * Message, data, cause and HTTP status are not part of the text. Example: code -1001 gives
     * "Network unavailable, connection timeout", 710113 gives "get password too much", and an HTTP
     * status such as 404 stored as the code falls to "Unknown error".
     */
    @Override
    public String toString() {
        String errorToast = "";
        switch (restErrorCode) {
            case ERROR_RESPONSE_PARSE:
                errorToast = "Response parse failure";
                break;
            case ERROR_SERVER:
                errorToast = "Service unavailable";
                break;
            case ERROR_UNKNOWN_HOST:
                errorToast = "Network unavailable, unknown host";
                break;
            case ERROR_CONNECT_TIMEOUT:
                errorToast = "Network unavailable, connection timeout";
                break;
            case ERROR_HTTPS:
                errorToast = "Https security error";
                break;
            case ERROR_CONNECTION_UNKNOWN:
                errorToast = "Network unavailable, unknown error";
                break;
            case VeltezoErrorCodeConstant.VERIFICATION_CODE:
                errorToast = "verification code wrong";
                break;
            case VeltezoErrorCodeConstant.TOO_MUCH_GET_PASSWORD:
                errorToast = "get password too much";
                break;
            default:
                errorToast = "Unknown error";
                break;
        }
        return errorToast;
    }

}
