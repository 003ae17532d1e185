package com.quadania.arch.plg.eventbus.annotation.mode;

/**
 * Selects the thread on which a subscriber method receives a posted event.
 */
public enum ThreadMode {

    /**
     * Subscriber will be called in the same thread, which is posting the event.
     */
    POSTING,

    /**
     * on UI thread
     */
    MAIN,

    /**
     * on async thread
     */
    ASYNC

}
