/*
 * Holds one process-wide session record. init stamps the start time, draws a random seed and a
 * fresh session UUID, and loads or creates a device id kept in SharedPreferences. It then hands
 * all of these values to the native layer through TApmNativeHelper. The getters expose the session
 * and device ids afterwards, and the started flag is set only through setStarted, apart from init.
 */
package com.valneria.apm.portal;

import android.content.Context;
import android.content.SharedPreferences;

import com.valneria.apm.util.ApmLogger;
import com.valneria.apm.jni.TApmNativeHelper;

import java.util.Random;
import java.util.UUID;

public class SessionManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads without locking on every read.
     */
    private static volatile SessionManager instance;
    private long startTime = 0L;
    private long uuidHigh = 0L;
    private long uuidLow = 0L;
    private String sessionId = "";
    private String deviceId = "";
    private String appId = "";
    private String appKey = "";
    private String appChannel = "";
    private int appType = 0;
    private int engineType = 0;
    private int randomSeed = 0;
    private boolean started = false;

    public void setStarted(){
        started = true;
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * If the preferences object is null, the fields are left at "NA" and zero halves. A stored id
     * is reused only when both halves are nonzero and the string is not "NA". Otherwise a new
     * random UUID replaces all three values, and commit writes them back synchronously so later
     * launches read the same id.
     */
    private void loadDeviceIdentity(Context context){
        deviceId = "NA";
        uuidHigh = 0L;
        uuidLow = 0L;

        SharedPreferences sp = context.getSharedPreferences("tri_cfg", Context.MODE_PRIVATE);
        if(null == sp){
            return;
        }

        uuidHigh = sp.getLong("tri_uuid_high", 0);
        uuidLow = sp.getLong("tri_uuid_low", 0);
        deviceId = sp.getString("tri_uuid_str", "NA");

        // generate and persist a new device id when none is stored yet
        if(uuidHigh == 0 || uuidLow == 0 || "NA".equals(deviceId)){
            UUID uuid = UUID.randomUUID();
            uuidHigh = uuid.getMostSignificantBits();
            uuidLow = uuid.getLeastSignificantBits();
            deviceId = uuid.toString();
            ApmLogger.info("valneria did: " + deviceId);

            SharedPreferences.Editor editor = sp.edit();
            if(null != editor) {
                editor.putLong("tri_uuid_high", uuidHigh);
                editor.putLong("tri_uuid_low", uuidLow);

                editor.putString("tri_uuid_str", deviceId);

                editor.commit();
            }
        }
    }

    /**
     * Until this runs, getSessionId and getDeviceId return empty strings. The apiKey argument is
     * stored as appKey. The engineType string maps case-insensitively: "unity" gives 0, and
     * anything else, including null because equalsIgnoreCase(null) is false, gives 8.
     */
    public void init(Context context, String appId, String apiKey, String appChannel, int appType, String engineType, boolean isDebug) {
        this.appId = appId;

        this.startTime = System.currentTimeMillis();
        Random r = new Random();
        this.randomSeed = r.nextInt();

        this.sessionId = UUID.randomUUID().toString();

        // This must run before the native call, because it fills deviceId, uuidHigh and uuidLow,
        // which are passed there.
        loadDeviceIdentity(context);

        this.appKey = apiKey;
        this.appChannel = appChannel;
        this.appType = appType;

        this.engineType = 8;
        if("unity".equalsIgnoreCase(engineType)) {
            this.engineType = 0;
        }

        // The start time goes to native code in whole seconds cast to int. For example, 12345 ms
        // divided by 1000 gives 12.
        TApmNativeHelper.initNativeSession(this.appId, 833, "8.3.2.2.2.20", this.appChannel, this.appType,
                this.engineType, (int)(this.startTime / 1000L), this.randomSeed, this.appKey, this.sessionId,
                this.deviceId, this.uuidHigh, this.uuidLow, 20241120, isDebug);
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public boolean isStarted(){
        return this.started;
    }
}
