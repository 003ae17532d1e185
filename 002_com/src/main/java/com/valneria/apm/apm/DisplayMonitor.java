package com.valneria.apm.apm;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;

import com.valneria.apm.cloudcontrol.APMCCStrategy;
import com.valneria.apm.template.CCStrategyTemplate;
import com.valneria.apm.util.ApmLogger;

/** Logs the screen's refresh rate when the display changes (when cloud control allows the display listener). */
class DisplayMonitor implements LifecycleListener, DisplayManager.DisplayListener {

    private final DisplayManager manager;

    DisplayMonitor(Context context, APMCCStrategy cc) {
        manager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        if (manager != null && cc.isFeatureEnabled(CCStrategyTemplate.FEATURE_DISPLAY_LISTENER)) {
            manager.registerDisplayListener(this, new Handler(Looper.getMainLooper()));
        }
    }

    @Override
    public void onDisplayChanged(int displayId) {
        Display display = manager.getDisplay(displayId);
        if (display != null) {
            ApmLogger.info("display " + displayId + " refresh rate " + display.getRefreshRate());
        }
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayRemoved(int displayId) {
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
