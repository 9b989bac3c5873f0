/*
 * Integer categories that ExceptionUtils attaches to HttpException: failures from HTTP status, the
 * server's own result, parsing, the network, or anything else.
 */
package com.cyrenex.nimbledot2020.http.exception;

public class ErrorCode {

    /**
     * 未知错误
     */
    public static final int UNKNOWN = 1000;
    /**
     * 解析错误
     */
    public static final int PARSE_ERROR = 1001;
    /**
     * 网络错误
     */
    public static final int NETWORK_ERROR = 1002;
    /**
     * 协议出错
     */
    public static final int HTTP_ERROR = 1003;

    /**
     * 服务器错误
     */
    public static final int SERVER_ERROR = 1004;
}
