package com.valneria.apm.stepevent;

import android.content.Context;

import com.valneria.apm.apm.NetworkStateHelper;
import com.valneria.apm.jni.TApmNativeHelper;
import com.valneria.apm.portal.SessionManager;
import com.valneria.apm.util.ApmLogger;

import java.util.Random;

/**
 * Sends the game's step events (postStepEvent) through the native TDM packet, like the startup
 * message: step name, id, status, code and the two info strings, stamped with the network type,
 * time and a random int, the step session the game linked (the APM session until one is linked),
 * the device id and the app version.
 */
public class StepEventReporter {

    private final Context context;
    private final SessionManager session;
    private volatile String linkedSession;
    private final Random random = new Random();

    public StepEventReporter(Context context, SessionManager session) {
        this.context = context;
        this.session = session;
    }

    public void linkSession(String sessionId) {
        linkedSession = sessionId;
        ApmLogger.info("linkStepEventSession: " + sessionId);
    }

    public void report(String name, int stepId, int status, int code, String info, String extra) {
        String version = "NA";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // unknown version stays NA
        }
        String link = linkedSession != null ? linkedSession : session.getSessionId();
        TApmNativeHelper.packetAndSendByTDM(name, stepId, status, code, info,
                NetworkStateHelper.getNetworkState(context).getFirst(), System.currentTimeMillis(), 0, random.nextInt(),
                link, session.getDeviceId(), version, extra);
        ApmLogger.info("postStepEvent: " + name + " " + stepId + " " + status + " " + code);
    }
}
