/*
 * Fields are filled by name through HttpManager's Gson converter. A missing code reads as 0, which
 * BaseObserver treats as an error.
 */
package com.cyrenex.nimbledot2020.http;

/**
 * Envelope of every server answer: code 1 is success, any other code is an error whose text is msg.
 * Each subclass adds its own data field.
 */
public class BaseResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
