/*
 * Turns any request failure into a short toast. handleException sorts the Throwable by type into
 * an HttpException that carries an ErrorCode category and a display message, and shows that
 * message. Most messages come from string resources through ComponentContext's context.
 * serviceException feeds a server result code and message into the same path and skips the success
 * code.
 */
package com.cyrenex.nimbledot2020.http.exception;

import android.net.ParseException;
import android.widget.Toast;

import com.google.gson.JsonParseException;
import com.cyrenex.nimbledot2020.R;
import com.cyrenex.nimbledot2020.base.ComponentContext;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

/**
 * 集中处理异常
 */

public class ExceptionUtils {

    /**
     * Result codes carried in ServerException, not HTTP statuses. 400, 401 and 403 reuse the
     * numbers of the HTTP constants below but are matched in a different branch.
     */
    public static final int CODE_NO_MISSING_PARAMETER = 400;      //缺少参数
    public static final int CODE_NO_OTHER = 403;    //其他错误
    public static final int CODE_TOKEN_INVALID = 401;    //Token 失效，需要重新登录

    /**
     * Code 0 shows the server's message as it is. Code 1 is the only value serviceException treats
     * as success.
     */
    public static final int CODE_SHOW_TOAST = 0;    //提示error中的异常信息
    private static final int CODE_SUCCESS = 1;      //正常返回

    /**
     * HTTP statuses matched against retrofit2.HttpException.code(). Any status not listed falls to
     * the generic network-error text.
     */
    private static final int BAD_REQUEST = 400;
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int CONFLICT = 409;
    private static final int PRECONDITION_FAILED = 412;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;
    private static final int METHOD_NOT_ALLOWED = 405;


    /**
     * The instanceof checks run in order and the first match wins. Every branch sets ex and its
     * display message, so the final toast always has text to read.
     */
    public static void handleException(Throwable e) {
        String msg;
        HttpException ex;
        if (e instanceof retrofit2.HttpException) {
            retrofit2.HttpException httpException = (retrofit2.HttpException) e;
            ex = new HttpException(e, ErrorCode.HTTP_ERROR);
            // Listed 4xx statuses get the request-failed text and 5xx statuses get server-busy.
            // For example, 404 gives common_response_failed, 503 gives common_server_busy, and 418
            // gives common_network_error.
            switch (httpException.code()) {
                case BAD_REQUEST:
                case UNAUTHORIZED:
                case REQUEST_TIMEOUT:
                case CONFLICT:
                case PRECONDITION_FAILED:
                case FORBIDDEN:
                case NOT_FOUND:
                case METHOD_NOT_ALLOWED:
                    msg = ComponentContext.getContext().getString(R.string.common_response_failed);
                    break;
                case INTERNAL_SERVER_ERROR:
                case BAD_GATEWAY:
                case SERVICE_UNAVAILABLE:
                case GATEWAY_TIMEOUT:
                    msg = ComponentContext.getContext().getString(R.string.common_server_busy);
                    break;
                default:
                    msg = ComponentContext.getContext().getString(R.string.common_network_error);
            }
            ex.setDisplayMessage(msg);
        } else if (e instanceof ServerException) {
            ServerException resultException = (ServerException) e;
            int code = resultException.getCode();
            String message = resultException.getMessage();
            ex = new HttpException(resultException, ErrorCode.SERVER_ERROR);

            // This code comes from the server's result, not the HTTP status, so 401 here gives the
            // re-login text. Unlisted codes show the server's message unchanged.
            switch (code) {
                case CODE_NO_OTHER:
                    msg = ComponentContext.getContext().getString(R.string.common_server_error);
                    ex.setDisplayMessage(msg);
                    break;
                case CODE_SHOW_TOAST:
                    msg = message;
                    ex.setDisplayMessage(msg);
                    break;
                case CODE_NO_MISSING_PARAMETER:
                    ex.setDisplayMessage("缺少参数");
                    break;
                case CODE_TOKEN_INVALID:
                    ex.setDisplayMessage("重新登陆");
                    break;
                default:
                    //显示后台返回的原始错误信息
                    ex.setDisplayMessage(message);
                    break;
            }

        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            //均视为解析错误
            ex = new HttpException(e, ErrorCode.PARSE_ERROR);
            msg = ComponentContext.getContext().getString(R.string.common_parse_error);
            ex.setDisplayMessage(msg);

        } else if (e instanceof ConnectException) {
            //均视为网络错误
            ex = new HttpException(e, ErrorCode.NETWORK_ERROR);
            msg = ComponentContext.getContext().getString(R.string.common_connection_failed);
            ex.setDisplayMessage(msg);

        } else if (e instanceof UnknownHostException) {
            //网络错误
            ex = new HttpException(e, ErrorCode.NETWORK_ERROR);
            msg = ComponentContext.getContext().getString(R.string.common_network_not_connected);
            ex.setDisplayMessage(msg);

        } else if (e instanceof SocketTimeoutException) {
            //均视为网络错误
            ex = new HttpException(e, ErrorCode.NETWORK_ERROR);
            // A timeout counts as NETWORK_ERROR but reuses the server-busy text used for 5xx
            // statuses.
            msg = ComponentContext.getContext().getString(R.string.common_server_busy);
            ex.setDisplayMessage(msg);
        } else {
            //未知错误
            ex = new HttpException(e, ErrorCode.UNKNOWN);
            msg = ComponentContext.getContext().getString(R.string.common_no_data_toast);
            ex.setDisplayMessage(msg);
        }
        String errorMsg = ex.getDisplayMessage();
        // Toast.makeText needs a thread with a Looper, normally the main thread, so callers should
        // be on such a thread.
        Toast.makeText(ComponentContext.getContext(), errorMsg, Toast.LENGTH_SHORT).show();
    }


    /**
     * For example, code 1 does nothing, code 0 with message "x" toasts "x", and code 401 toasts
     * the re-login text.
     */
    public static void serviceException(int code, String msg) {
        if (code != CODE_SUCCESS) {
            ServerException serverException = new ServerException();
            serverException.setCode(code);
            serverException.setMessage(msg);
            ExceptionUtils.handleException(serverException);
        }
    }


}
