package com.quadania.arch.plg.eventbus.core.bean;

import com.quadania.arch.plg.eventbus.annotation.mode.ThreadMode;

/**
 * One index entry: the public method of the subscriber class, named methodName, that takes one
 * eventType argument and is called on threadMode's thread.
 */
public class SubscriberMethod {
    private final String methodName;
    private final ThreadMode threadMode;
    private final Class<?> eventType;
    private final int priority;

    public SubscriberMethod(Class<?> subscriberClass, String methodName, ThreadMode threadMode, Class<?> eventType, boolean sticky, int priority) {
        this.methodName = methodName;
        this.threadMode = threadMode;
        this.eventType = eventType;
        this.priority = priority;
    }

    public String getMethodName() {
        return methodName;
    }

    public ThreadMode getThreadMode() {
        return threadMode;
    }

    public Class<?> getEventType() {
        return eventType;
    }

    public int getPriority() {
        return priority;
    }
}
