/*
 * Pairs a subscriber class with an array of its SubscriberMethod entries.
 */
package com.quadania.arch.plg.eventbus.core.bean;

public interface ISubInfo {

    Class<?> getSubscriberClass();

    SubscriberMethod[] getSubscriberMethods();

}
