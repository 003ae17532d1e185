/*
 * Posts the recorded startup time, the process start time and the version-changed flag to native
 * code. It first waits on ApmCore.initSignal.
 */
package com.valneria.apm.apm;

import android.os.Build;

import com.valneria.apm.util.ApmLogger;
import com.valneria.apm.jni.TApmNativeHelper;

final class StartUpTimeTask implements Runnable {

    @Override
    public void run() {
        try {
            long processStartTime = 0;
            // The process start time is read only from API 24 onward. Otherwise 0 is posted.
            if (Build.VERSION.SDK_INT >= 24) {
                processStartTime = android.os.Process.getStartElapsedRealtime();
            }

            // acquire comes before the ApmCore fields are read, so the post waits until initSignal
            // is released. An interruption or any other exception is only logged.
            ApmCore.initSignal.acquire();
            TApmNativeHelper.postStartUpTime(ApmCore.startUpTime, processStartTime, ApmCore.versionChanged);
        } catch (Exception e) {
            ApmLogger.error("post startUpTime error: " + e.getMessage());
        }
    }
}
