package com.quadania.arch.plg.common.eventbus;

/**
 * An activity result handed to the plugin's models.
 */
public class OnZTActivityResultEvent {
    private final int requestCode;
    private final int resultCode;

    public OnZTActivityResultEvent(int requestCode, int resultCode) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
