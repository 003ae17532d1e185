package com.valneria.apm.jni;

import com.valneria.apm.apm.EngineMetaInfoHandler;

/** The calls into libapm (loaded by TApmAgent): session, levels, events, settings and cloud-control values. */
public class TApmNativeHelper {
    public static native void enableDebugMode();

    public static native void enableVerboseMode();

    public static native void enableStandaloneReport();

    public static native void SetCsDeviceId(String deviceId);

    public static native void setOpenId(String openId);

    public static native void setRevisedVersion(String version);

    public static native void setGameActivity(String activity);

    public static native void setQuality(int quality, int vrState);

    public static native void setTargetFramerate(int fps);

    public static native void setDeviceClass(int deviceClass);

    public static native void setLocalStrategy(int type, boolean enabled);

    public static native void setCosFilePath(String path);

    public static native void nativeSetGfxInfo(String vendor, String render, String version);

    public static native EngineMetaInfoHandler.GpuInfo getGpuInfoByVulkan();

    public static native int getNativeBatteryTemp();

    public static native void initNativeSession(String appId, int sdkVersionCode, String sdkVersion, String appChannel,
                                                int appType, int engineType, int startSec, int randomSeed, String appKey,
                                                String sessionId, String deviceId, long uuidHigh, long uuidLow,
                                                int buildDate, boolean isDebug);

    public static native void levelControl(int levelId, int op, int quality, String name, String token);

    public static native void postPause(int state);

    public static native void postEvent(int key, String value);

    public static native void postCoordinates(float x, float y, float z, float w, float t1, float t2);

    public static native void postFbStatus(int code, String label, String activityName);

    public static native void postNetworkState(int type, boolean connected);

    public static native void postStartUpTime(long startUpTime, long processStartTime, boolean versionChanged);

    public static native void packetAndSendByTDM(String name, int a, int b, int c, String d, Integer netType, long ts,
                                                 int e, int rand, String appId, String deviceId, String appVersion, String f);

    public static native void readLowMemInfoMmap();

    public static native void startNativeMonitoring();

    public static native void syncServerTime(long serverTime, long localTime, int source);

    public static native void traceRoute(String target);

    public static native void PostTraceRouteTaskRules(String target, String scene, int counter, boolean first);

    public static native int getIntByCCService(String key, int defValue);

    public static native long getLongByCCService(String key, long defValue);

    public static native double getDoubleByCCService(String key, double defValue);

    public static native String getStringByCCService(String key, String defValue);

    public static native boolean getBoolByCCService(String key, boolean defValue);
}
