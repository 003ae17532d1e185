package com.valneria.apm.apm;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import com.valneria.apm.cloudcontrol.APMCCStrategy;
import com.valneria.apm.jni.TApmNativeHelper;
import com.valneria.apm.template.CCStrategyTemplate;
import com.valneria.apm.util.ApmLogger;

/**
 * Hears the system's low-memory and trim signals; with the low-memory report on it has native read
 * the low-memory state, as a level load does.
 */
class LowMemoryMonitor implements LifecycleListener, ComponentCallbacks2 {

    private final APMCCStrategy cc;

    LowMemoryMonitor(Context context, APMCCStrategy cc) {
        this.cc = cc;
        context.getApplicationContext().registerComponentCallbacks(this);
    }

    @Override
    public void onTrimMemory(int level) {
        ApmLogger.info("trim memory level " + level);
        if (level >= TRIM_MEMORY_RUNNING_LOW && cc.isFeatureEnabled(CCStrategyTemplate.FEATURE_LOW_MEM_STATE_REPORT)) {
            TApmNativeHelper.readLowMemInfoMmap();
        }
    }

    @Override
    public void onLowMemory() {
        onTrimMemory(TRIM_MEMORY_COMPLETE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onResumed() {
    }

    @Override
    public void onDestroy() {
    }
}
