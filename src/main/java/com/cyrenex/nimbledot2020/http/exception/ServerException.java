/*
 * An unchecked exception that carries a server code and a message, both filled in through setters
 * after construction.
 */
package com.cyrenex.nimbledot2020.http.exception;

/**
 * An answer whose body code is not 1, with the server's code and msg.
 */
public class ServerException extends RuntimeException {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Returns the message given to setMessage, not any message from a superclass constructor, so
     * it is null until setMessage is called.
     */
    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
