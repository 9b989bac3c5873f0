/*
 * Wraps the cause of a failure together with an int code that is fixed when the exception is
 * built. The display message starts as null and is filled in later through setDisplayMessage, so
 * readers must allow for null.
 */
package com.cyrenex.nimbledot2020.http.exception;

/**
 * A failure turned into an ErrorCode kind and the message shown to the user.
 */
public class HttpException extends Exception {

    /**
     * Final and set only by the constructor.
     */
    private final int code;
    private String displayMessage;

    public HttpException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }
}
