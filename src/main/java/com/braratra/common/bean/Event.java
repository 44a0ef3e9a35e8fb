package com.braratra.common.bean;

/**
 * EventBus message identified by its code, e.g. 25 closes the device screens.
 */
public class Event<T> {
    private int code;

    public Event(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
