package com.quadania.arch.plg.common.eventbus;

/**
 * Posted with the plugin update answer (raw JSON) when a download should start.
 */
public class ZTDownActiveEvent {
    private final String data;

    public ZTDownActiveEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
