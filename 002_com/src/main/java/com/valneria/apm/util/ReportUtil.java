package com.valneria.apm.util;

/** The identity (device, session, level token) the APM shares with the report side. */
public class ReportUtil {
    private static volatile String deviceId = "";
    private static volatile String sessionId = "";
    private static volatile String token = "";

    public static void setIdentity(String deviceId, String sessionId, String token) {
        ReportUtil.deviceId = deviceId == null ? "" : deviceId;
        ReportUtil.sessionId = sessionId == null ? "" : sessionId;
        ReportUtil.token = token == null ? "" : token;
    }

    /** Kept at each level load: the level's token with the current device and session. */
    public static void saveSession(String deviceId, String sessionId, String token) {
        setIdentity(deviceId, sessionId, token);
        ApmLogger.debug("session " + ReportUtil.sessionId + " token " + ReportUtil.token);
    }

    public static String readDeviceId() {
        return deviceId;
    }
}
