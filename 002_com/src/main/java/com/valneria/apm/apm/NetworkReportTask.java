/*
 * Runs one network report through RequestImp, passing false, and logs any exception instead of
 * letting it escape the thread.
 */
package com.valneria.apm.apm;

import com.valneria.apm.util.ApmLogger;
import com.valneria.apm.reporter.RequestImp;

class NetworkReportTask implements Runnable {
    final ApmCore owner;

    NetworkReportTask(ApmCore owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            RequestImp.reportNetWorkByValneRia(false);
        } catch (Exception e) {
            ApmLogger.error("get server info failed: " + e.getMessage());
        }
    }
}
