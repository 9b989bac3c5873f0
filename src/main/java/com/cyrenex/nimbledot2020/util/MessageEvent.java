package com.cyrenex.nimbledot2020.util;

/**
 * Has no state, and setMessage stores nothing, so only the event's type carries meaning.
 */
public class MessageEvent {
    public void setMessage() {
    }
}
