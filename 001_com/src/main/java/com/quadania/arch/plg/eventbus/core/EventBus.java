package com.quadania.arch.plg.eventbus.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quadania.arch.plg.eventbus.annotation.mode.ThreadMode;
import com.quadania.arch.plg.eventbus.core.bean.ISubInfo;
import com.quadania.arch.plg.eventbus.core.bean.ISubInfoIndex;
import com.quadania.arch.plg.eventbus.core.bean.SubscriberMethod;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Event bus driven by the subscriber indexes: a registered object receives each posted event whose
 * type its index entries name, by the named method, on the entry's thread mode (higher priority
 * first).
 */
public class EventBus {
    private static final String TAG = "EventBus";
    private static volatile EventBus defaultInstance;

    private final List<ISubInfoIndex> indexes = new CopyOnWriteArrayList<>();
    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService asyncExecutor = Executors.newCachedThreadPool();

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    public void addIndex(ISubInfoIndex index) {
        indexes.add(index);
    }

    public synchronized void register(Object subscriber) {
        ISubInfo info = null;
        for (ISubInfoIndex index : indexes) {
            info = index.getSubscriberInfo(subscriber.getClass());
            if (info != null) {
                break;
            }
        }
        if (info == null) {
            throw new IllegalArgumentException("no subscriber index for " + subscriber.getClass());
        }
        for (SubscriberMethod subscriberMethod : info.getSubscriberMethods()) {
            try {
                Method method = subscriber.getClass().getMethod(subscriberMethod.getMethodName(), subscriberMethod.getEventType());
                Subscription subscription = new Subscription(subscriber, subscriberMethod, method);
                int i = 0;
                while (i < subscriptions.size() && subscriptions.get(i).subscriberMethod.getPriority() >= subscriberMethod.getPriority()) {
                    i++;
                }
                subscriptions.add(i, subscription);
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException("no subscriber method " + subscriberMethod.getMethodName(), e);
            }
        }
    }

    public void post(Object event) {
        for (final Subscription subscription : subscriptions) {
            if (!subscription.subscriberMethod.getEventType().isInstance(event)) {
                continue;
            }
            ThreadMode mode = subscription.subscriberMethod.getThreadMode();
            if (mode == ThreadMode.MAIN && Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(() -> invoke(subscription, event));
            } else if (mode == ThreadMode.ASYNC) {
                asyncExecutor.execute(() -> invoke(subscription, event));
            } else {
                invoke(subscription, event);
            }
        }
    }

    private void invoke(Subscription subscription, Object event) {
        try {
            subscription.method.invoke(subscription.subscriber, event);
        } catch (Exception e) {
            Log.e(TAG, "deliver " + event.getClass().getSimpleName() + " to " + subscription.subscriber.getClass().getSimpleName() + " failed", e);
        }
    }

    private static final class Subscription {
        final Object subscriber;
        final SubscriberMethod subscriberMethod;
        final Method method;

        Subscription(Object subscriber, SubscriberMethod subscriberMethod, Method method) {
            this.subscriber = subscriber;
            this.subscriberMethod = subscriberMethod;
            this.method = method;
        }
    }
}
