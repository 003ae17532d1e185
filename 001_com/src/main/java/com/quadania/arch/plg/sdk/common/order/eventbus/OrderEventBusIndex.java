/*
 * Maps a subscriber class to its prebuilt subscription info, so the event bus can find
 * OrderModelImpl's handlers from this table. Each entry names the handler method, its thread mode
 * and its event type.
 */
package com.quadania.arch.plg.sdk.common.order.eventbus;

import com.quadania.arch.plg.common.eventbus.OnZTActivityResultEvent;
import com.quadania.arch.plg.common.eventbus.ZTOrderEvent;
import com.quadania.arch.plg.eventbus.annotation.mode.ThreadMode;
import com.quadania.arch.plg.eventbus.core.bean.EventBeans;
import com.quadania.arch.plg.eventbus.core.bean.ISubInfo;
import com.quadania.arch.plg.eventbus.core.bean.ISubInfoIndex;
import com.quadania.arch.plg.eventbus.core.bean.SubscriberMethod;
import com.quadania.arch.plg.sdk.common.order.OrderModelImpl;

import java.util.HashMap;
import java.util.Map;

public class OrderEventBusIndex implements ISubInfoIndex {
    private static final Map<Class<?>, ISubInfo> SUBSCRIBER_INDEX = new HashMap<>();

    static {
        // The method names here are plain strings, so they must match OrderModelImpl's method
        // names and parameter types exactly.
        putIndex(new EventBeans(OrderModelImpl.class, new SubscriberMethod[]{
                new SubscriberMethod(OrderModelImpl.class, "onActivityResult", ThreadMode.POSTING, OnZTActivityResultEvent.class, false, 0),
                new SubscriberMethod(OrderModelImpl.class, "onMOrderEvent", ThreadMode.POSTING, ZTOrderEvent.class, false, 0)}));
    }

    private static void putIndex(ISubInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public ISubInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for any class that was never put into the index.
        return SUBSCRIBER_INDEX.get(subscriberClass);
    }
}
