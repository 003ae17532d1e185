package com.quadania.hpsdk.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Device and app facts filled by {@link com.quadania.hpsdk.device.DeviceInfoCollector}. */
public class DeviceInfo {
    public String appInfo, sourceDir, nativeLibraryDir, dataDir, apkFileInfo, bluetoothAddress, displayInfo,
            defaultInputMethod, httpProxy, httpsProxy, wifiSsid, wifiBssid, wifiMacAddress, simOperator,
            simOperatorName, deviceId, subscriberId, simSerialNumber, miHealthId, gcboosterUuid, mqsUuid, adAaid,
            locationServiceClass, phoneServiceClass, gravitySensorStats, gyroscopeUncalibratedStats,
            accelerometerUncalibratedStats;
    public int maxMusicVolume, musicVolume, audioMode, soundEffectsEnabled, batteryStatus, batteryLevel, batteryScale,
            batteryPlugged, batteryTemperature, batteryVoltage, screenBrightness, screenBrightnessMode,
            screenOffTimeout, accelerometerRotation, networkType, wifiIpAddress, adbEnabled, usbMassStorageEnabled,
            usbMassStorageSetting, oldestInstallTime, secondOldestInstallTime, newestInstallTime,
            maxSameInstallTimeCount, sameInstallTimeGroups;
    public boolean accessibilityEnabled, hasVibrator, networkConnected, xposedInstalled;
    public List<String> accessibilityServices = new ArrayList<>(), cameras = new ArrayList<>(),
            inputDevices = new ArrayList<>(), inputMethods = new ArrayList<>(), installedPackages = new ArrayList<>(),
            nativeLibraries = new ArrayList<>(), networkInterfaces = new ArrayList<>(), sensors = new ArrayList<>();

    /** Each public field under its own name; lists become JSONArrays. */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        try {
            for (Field f : DeviceInfo.class.getFields()) {
                Object v = f.get(this);
                json.put(f.getName(), v instanceof List ? new JSONArray((List<?>) v) : v);
            }
        } catch (IllegalAccessException e) {
            throw new JSONException(e.toString());
        }
        return json;
    }
}
