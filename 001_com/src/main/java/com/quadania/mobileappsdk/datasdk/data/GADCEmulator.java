/*
 * Records emulator-related signals once; a non-empty dataMap returns the earlier result. It checks
 * for the Houdini translation library, reads the cpu ABI and baseband system properties, and
 * counts missing camera, flash and Bluetooth features as a value from 0 to 3. All four puts share
 * one try, so a throw stops the remaining keys from being added.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

import java.io.File;
import java.lang.reflect.Method;

public class GADCEmulator extends GADCIData {

    private static final String TAG = "gadc";

    public GADCEmulator(Context context) {
        super(context);
    }

    @Override
    public GADCHashMap build() {
        if (!dataMap.isEmpty()) {
            return dataMap;
        }

        try {
            dataMap.put("emu_usingHoudini", isHasHouDini() ? "true" : "false");
            dataMap.put("emu_sys_cpu_abi", getSysCpuAbi());
            dataMap.put("emu_baseBand", checkFeaturesByBaseBand());
            dataMap.put("emu_suspectCount", isSuspectCountCheck(context));
        } catch (Throwable e) {
            Log.e(TAG, "isHasHouDini: " + e.getMessage());
        }

        return dataMap;
    }

    /**
     * using Houdini or not
     */
    public boolean isHasHouDini() {
        File file = new File("/system/lib/libhoudini.so");
        File file64 = new File("/system/lib64/libhoudini.so");
        // The library in either the 32-bit or the 64-bit system directory is enough.
        if (file.exists() || file64.exists()) {
            return true;
        }
        return false;
    }

    /**
     * ro.product.cpu.abi
     */
    public String getSysCpuAbi() {
        return getSystemProperty("ro.product.cpu.abi");
    }

    /**
     * Calls the hidden static SystemProperties.get(name, "") by reflection, so an unset property
     * gives ""; "unKnow" appears only when reflection fails.
     */
    public String getSystemProperty(String propName) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getDeclaredMethod("get", String.class, String.class);
            get.setAccessible(true);
            return (String) get.invoke(clazz, propName, "");

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "unKnow";
    }

    /**
     * Adds 1 per missing feature; for example no flash and no Bluetooth but a camera gives 2, and
     * a throw part-way keeps the count so far.
     */
    public int isSuspectCountCheck(Context context) {
        int result = 0;
        try {
            if (!supportCameraFlash(context)) {
                result++;
            }
            if (!supportCamera(context)) {
                result++;
            }
            if (!supportBluetooth(context)) {
                result++;
            }
        } catch (Throwable e) {
            Log.d(TAG, "isSuspectCountCheck: " + e.getMessage());
        }
        return result;
    }

    /**
     * Support Camera
     */
    private boolean supportCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Support Camera Flash
     */
    private boolean supportCameraFlash(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Support Bluetooth
     */
    private boolean supportBluetooth(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
    }

    private String checkFeaturesByBaseBand() {
        try {
            String baseband = getSystemProperty("gsm.version.baseband");
            // An empty baseband is reported as "unKnow", the same value as a reflection failure.
            if (!TextUtils.isEmpty(baseband)) {
                return baseband;
            }
        } catch (Throwable e) {
            Log.d(TAG, "checkFeaturesByBaseBand: " + e.getMessage());
        }
        return "unKnow";
    }

}
