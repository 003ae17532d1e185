/*
 * Sends one "apm_startup" message through native code. It carries the current network state's
 * first value, the current time in milliseconds, a random int, and the owner's app id, device id
 * and app version.
 */
package com.valneria.apm.apm;

import com.valneria.apm.util.ApmLogger;
import com.valneria.apm.jni.TApmNativeHelper;

import java.util.Random;

class StartupMsgTask implements Runnable {
    final ApmCore owner;

    StartupMsgTask(ApmCore owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // A new Random is created on each run, and its next int fills one field of the
            // message.
            Random r = new Random();
            TApmNativeHelper.packetAndSendByTDM("apm_startup", 0, 0, 0,
                    "NA", NetworkStateHelper.getNetworkState(owner.context).getFirst(), System.currentTimeMillis(), 0, r.nextInt(),
                    owner.appInfo.getAppId(), owner.deviceId, owner.appInfo.getAppVersion(), "NA");
        } catch (Exception e) {
            ApmLogger.error("SendbootMsg error: " + e.getMessage());
        }
    }
}
