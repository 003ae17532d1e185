package com.valneria.apm.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.valneria.apm.apm.LifecycleListener;
import com.valneria.apm.util.ApmLogger;

/** Notes the device the APM runs on (model, hardware, cores, memory) once at init. */
public class DeviceInfoCollector implements LifecycleListener {

    public void init(Context context) {
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            manager.getMemoryInfo(mem);
        }
        ApmLogger.info("device: " + Build.MANUFACTURER + " " + Build.MODEL + " " + Build.HARDWARE + " api "
                + Build.VERSION.SDK_INT + " cores " + Runtime.getRuntime().availableProcessors()
                + " mem " + (mem.totalMem >> 20) + "MB");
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
