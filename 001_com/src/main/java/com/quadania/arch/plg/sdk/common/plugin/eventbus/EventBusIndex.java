/*
 * Builds a fixed subscriber lookup for the event bus. The static block fills a class-keyed map
 * once, at class load, with a single entry: PlgModelImpl handling ZTDownActiveEvent through
 * onDownActiveEvent on the posting thread. getSubscriberInfo then only reads that map.
 */
package com.quadania.arch.plg.sdk.common.plugin.eventbus;

import com.quadania.arch.plg.common.eventbus.ZTDownActiveEvent;
import com.quadania.arch.plg.eventbus.annotation.mode.ThreadMode;
import com.quadania.arch.plg.eventbus.core.bean.EventBeans;
import com.quadania.arch.plg.eventbus.core.bean.ISubInfo;
import com.quadania.arch.plg.eventbus.core.bean.ISubInfoIndex;
import com.quadania.arch.plg.eventbus.core.bean.SubscriberMethod;
import com.quadania.arch.plg.sdk.common.plugin.PlgModelImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * eventbus 订阅者索引
 */
public class EventBusIndex implements ISubInfoIndex {

    /**
     * Keyed by subscriber class, so putIndex replaces any earlier entry for the same class and
     * each class keeps one ISubInfo.
     */
    private static final Map<Class<?>, ISubInfo> mMapSub = new HashMap<>();

    static {
        //初始化eventbus订阅索引
        initViewBusSubInfo();
    }

    private static void initViewBusSubInfo() {
        //PlgModelImpl 订阅 ZTDownActiveEvent
        putIndex(new EventBeans(PlgModelImpl.class, new SubscriberMethod[]{
                new SubscriberMethod(PlgModelImpl.class, "onDownActiveEvent", ThreadMode.POSTING, ZTDownActiveEvent.class, false, 0)
        }));
    }

    private static void putIndex(ISubInfo info) {
        mMapSub.put(info.getSubscriberClass(), info);
    }

    @Override
    public ISubInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for any class that was not registered, which is every class except
        // PlgModelImpl.
        return mMapSub.get(subscriberClass);
    }
}
