/*
 * Callback that EventDistribution calls with each dispatched activity-result event.
 */
package com.quadania.arch.plg.base;

import com.quadania.arch.plg.common.eventbus.OnZTActivityResultEvent;

public interface IActivityResult {
    void onResult(OnZTActivityResultEvent event);
}
