/*
 * Delivers activity-result events to registered IActivityResult listeners through one shared
 * static instance. Callers add listeners, dispatchEvent calls each of them in registration order,
 * and remove or clear drops them.
 */
package com.quadania.arch.plg.base;

import com.quadania.arch.plg.common.eventbus.OnZTActivityResultEvent;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventDistribution {

    public static EventDistribution instance = new EventDistribution();

    /**
     * Duplicates are allowed. Adding or removing during dispatchEvent takes effect from the next
     * dispatch.
     */
    private List<IActivityResult> mEvents = new CopyOnWriteArrayList<>();

    public void dispatchEvent(OnZTActivityResultEvent event){
        for (Iterator<IActivityResult> it = mEvents.iterator();it.hasNext();){
            IActivityResult member = it.next();
            // Nothing here catches a listener's exception, so a listener that throws stops
            // delivery to the listeners after it.
            member.onResult(event);
        }
    }

    //添加事件
    public void add(IActivityResult event){
        mEvents.add(event);
    }

    // 删除事件
    public void remove(IActivityResult event){
        try {
            // When the same listener was added more than once, only its first occurrence is
            // removed.
            mEvents.remove(event);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 清空所有事件
    public void clear(){
        mEvents.clear();
    }
}
