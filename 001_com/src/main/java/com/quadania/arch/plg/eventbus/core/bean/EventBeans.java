package com.quadania.arch.plg.eventbus.core.bean;

/**
 * Index entry of one subscriber class and its subscriber methods.
 */
public class EventBeans implements ISubInfo {
    private final Class<?> subscriberClass;
    private final SubscriberMethod[] subscriberMethods;

    public EventBeans(Class<?> subscriberClass, SubscriberMethod[] subscriberMethods) {
        this.subscriberClass = subscriberClass;
        this.subscriberMethods = subscriberMethods;
    }

    @Override
    public Class<?> getSubscriberClass() {
        return subscriberClass;
    }

    @Override
    public SubscriberMethod[] getSubscriberMethods() {
        return subscriberMethods;
    }
}
