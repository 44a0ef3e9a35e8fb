/*
 * Maps any Throwable from a network call to an ApiException carrying one category code and a
 * user-facing Chinese message. handleException tests the cause in a fixed order: HTTP status
 * errors first, then JSON or parse errors, connection failures, other socket errors and timeouts.
 * Everything else is marked UNKNOWN. The class keeps its own message field and overrides
 * getMessage, so the text returned comes from that field and not from the wrapped cause.
 */
package com.braratra.cloudtool.utils.network.retrofit;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ApiException extends Exception {
    public static final int UNKNOWN = 1000;
    /**
     * 解析数据失败
     */
    public static final int PARSE_ERROR = 1002;
    /**
     * 网络问题
     */
    public static final int HTTP_ERROR = 1001;
    /**
     * 连接错误
     */

    public static final int CONNECT_ERROR = 1004;
    public static final int CONNECT_ERROR1 = 1006;

    public static final int SOCKET_TIMEOUT_ERROR = 1005;

    public static final int SOCKET_ERROR = 1003;


    /**
     * Code and message are set only by the throwable-and-code constructor or the setters. The
     * (String, Throwable) constructor leaves code at 0 and message null, so getMessage then
     * returns null.
     */
    private int code;
    private String message;


    public ApiException(String e, Throwable st) {
        super(e, st);
    }

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
        // Copies the cause's text. handleException replaces it right after with its own message.
        this.message = throwable.getMessage();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }


    public String getMessage() {
        return message;
    }


    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 对异常的处理进行分级
     */
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;

    public static ApiException handleException(Throwable e) {
        ApiException ex;
        if (e instanceof HttpException) {             //HTTP错误
            HttpException httpException = (HttpException) e;
            ex = new ApiException(e, HTTP_ERROR);
            // Every listed status falls through to default, so any HTTP status gets code
            // HTTP_ERROR and the same message.
            switch (httpException.code()) {
                case UNAUTHORIZED:
                case FORBIDDEN:
                case NOT_FOUND:
                case REQUEST_TIMEOUT:
                case GATEWAY_TIMEOUT:
                case INTERNAL_SERVER_ERROR:
                case BAD_GATEWAY:
                case SERVICE_UNAVAILABLE:
                default:
                    ex.message = "发送请求失败，请联系系统人员";
                    break;
            }
            return ex;
            /*解析错误*/
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            ex = new ApiException(e, PARSE_ERROR);
            ex.message = "解析错误";            /*均视为解析错误*/
            return ex;
        } else if (e instanceof ConnectException) {
            String exceptionStr = e.getMessage();
           /*连接失败*/
            ex = new ApiException(e, CONNECT_ERROR);
            ex.message = "无法连接网络，请检查网络连接";
            /*链接错误*/
            if (e.getMessage() != null) {
                // A message containing ECONNREFUSED switches the code to CONNECT_ERROR1 and the
                // server-failure text. ENETUNREACH or any other text keeps CONNECT_ERROR and the
                // network-check message.
                if (exceptionStr.contains("ENETUNREACH")) {
                    ex = new ApiException(e, CONNECT_ERROR);
                    ex.message = "无法连接网络，请检查网络连接";
                } else if (exceptionStr.contains("ECONNREFUSED")) {
                    ex = new ApiException(e, ApiException.CONNECT_ERROR1);
                    ex.message = "连接服务器失败，请联系系统人员。";
                }
            }

            return ex;
        }
        else if (e instanceof SocketException) {
            ex = new ApiException(e, SOCKET_ERROR);
            ex.message = "连接服务器失败，请联系系统人员。";
            String exceptionStr = e.getMessage();
            if (exceptionStr != null && exceptionStr.contains("EHOSTUNREACH")){
                ex = new ApiException(e, SOCKET_ERROR);
                ex.message = "连接服务器失败，请联系系统人员。";
            }

            return ex;
        } else if (e instanceof SocketTimeoutException) {
            // SocketTimeoutException is an InterruptedIOException, not a SocketException, so it
            // reaches this branch even though it comes after the socket check.
            ex = new ApiException(e, SOCKET_TIMEOUT_ERROR);
            ex.message = "连接服务器失败，请联系系统人员。";
            return ex;
        } else {
            ex = new ApiException(e, UNKNOWN);
            ex.message = "未知错误";         /*未知错误*/
            return ex;
        }
    }
}
