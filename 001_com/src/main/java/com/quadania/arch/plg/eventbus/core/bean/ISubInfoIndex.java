/*
 * Looks up the ISubInfo record for a given subscriber class.
 */
package com.quadania.arch.plg.eventbus.core.bean;

public interface ISubInfoIndex {

    ISubInfo getSubscriberInfo(Class<?> subscriberClass);

}
