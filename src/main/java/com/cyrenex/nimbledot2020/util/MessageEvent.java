package com.cyrenex.nimbledot2020.util;

/**
 * Carries only the event's type (JLuckyDrawDialog posts 1 after a draw). setMessage stores nothing.
 */
public class MessageEvent {
    private int type;

    public MessageEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setMessage() {
    }
}
