package com.valneria.apm.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.StatFs;

/**
 * App and device facts the APM reports: read once from the package manager and Build at init and
 * handed on to the kits and the request layer.
 */
public class ApmConfig {
    public String packageName = "";
    public String bundleId = "";
    public String versionName = "";
    public int versionCode;
    public int versionMajor;
    public int versionMinor;
    public int uid;
    public String model = Build.MODEL;
    public int osVersion = Build.VERSION.SDK_INT;
    public String deviceInfo = Build.BRAND;
    public String hardwareInfo = Build.HARDWARE;
    public int systemInfo = Build.VERSION.SDK_INT;

    public ApmConfig(Context context, String configVersion) {
        packageName = context.getPackageName();
        bundleId = packageName;
        uid = context.getApplicationInfo().uid;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName == null ? "" : info.versionName;
            versionCode = info.versionCode;
        } catch (Exception e) {
            ApmLogger.warn("package info: " + e.getMessage());
        }
        String[] parts = versionName.split("\\.");
        versionMajor = leadingInt(parts[0]);
        versionMinor = parts.length > 1 ? leadingInt(parts[1]) : 0;
    }

    private static int leadingInt(String s) {
        int n = 0;
        for (int i = 0; i < s.length() && i < 9 && Character.isDigit(s.charAt(i)); i++) {
            n = n * 10 + (s.charAt(i) - '0');
        }
        return n;
    }

    /** Free space of the app's data partition. */
    public static StorageInfo getStorageInfo(Context context) {
        StatFs fs = new StatFs(context.getFilesDir().getPath());
        return new StorageInfo(fs.getAvailableBlocksLong() * fs.getBlockSizeLong());
    }

    /** The connected WiFi is on the 5 GHz band. */
    public static boolean isWifiFreq5G(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info != null && info.getFrequency() > 4900 && info.getFrequency() < 5900;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isX86Device() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 && abis[0] != null && abis[0].startsWith("x86");
    }

    public static class StorageInfo {
        private final long availableBytes;

        StorageInfo(long availableBytes) {
            this.availableBytes = availableBytes;
        }

        /** Available size in MiB. */
        public long getAvailableSize() {
            return availableBytes >> 20;
        }
    }
}
