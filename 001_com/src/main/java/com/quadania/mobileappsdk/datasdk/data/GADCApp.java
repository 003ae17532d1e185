/*
 * Gathers app and device facts into the inherited dataMap: package name, version code and name,
 * install and update times, build time, boot time, an optional HarmonyOS version, and SDK version
 * strings. build() fills the map on its first call, and any later call gets the same map back
 * because a non-empty map short-circuits it. Timestamps use local-time SimpleDateFormat patterns,
 * one to the second and one to the millisecond. HarmonyOS checks and the system-property read use
 * reflection and cache their results in instance fields. Failed lookups are caught, so build()
 * still returns whatever it gathered.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;

/**
 * APP数据采集
 */
public class GADCApp extends GADCIData {

    /**
     * Reported as sdk_version; b_sdk_version is read separately through reflection.
     */
    public static final String SDK_VERSION_NAME = "3.2.3";
    /**
     * Cached result of the HarmonyOS getVersion call; it stays null when that class is absent.
     */
    private String mHarmongyos = null;
    /**
     * Set after the first detection attempt, so a null result is not retried on later calls.
     */
    private boolean isExecuted = false;
    /**
     * Cached platform-version property, kept once a non-empty value is found.
     */
    private String mHarmonyPlatformVersion = null;

    public GADCApp(Context context) {
        super(context);

    }

    @Override
    public GADCHashMap build() {
        // Any entry means an earlier call already ran, so the cached map is returned without
        // reading package info again.
        if (dataMap.size() > 0) {
            return dataMap;
        }

        try {

            dataMap.put("app_name", context.getPackageName());

            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode is joined with an empty string so that every value in the map is a
            // string.
            dataMap.put("app_ver_code", "" + packageInfo.versionCode);
            dataMap.put("app_ver_name", packageInfo.versionName);
            dataMap.put("app_ver_update", formatDate(packageInfo.lastUpdateTime));
            dataMap.put("app_ins_update", formatDate(packageInfo.firstInstallTime));

            // Same two times with three extra millisecond digits, so 14:05:09.250 ends in
            // 140509250 instead of 140509.
            dataMap.put("app_ver_update_millis", formatDateSSS(packageInfo.lastUpdateTime));
            dataMap.put("app_ins_update_millis", formatDateSSS(packageInfo.firstInstallTime));

            // Build.TIME goes through a string and is parsed back to a long, so the value is
            // unchanged.
            String bBuild = Build.TIME + "";

            dataMap.put("sys_b_time_millis", formatDateSSS(Long.parseLong(bBuild)));

            // Boot moment is wall-clock time minus time since boot; for example, now 1,000,000 ms
            // with 400,000 ms elapsed gives 600,000.
            dataMap.put("sys_startup_millis", formatDateSSS(System.currentTimeMillis() - SystemClock.elapsedRealtime()));


        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, only app_name has been stored, and the exception is
            // logged instead of thrown.
            GADCLog.e(e, "NameNotFoundException error");
        }

        try {
            // Non-empty only when ohos.system.version.SystemVersion exists; the cached getVersion
            // value then becomes the fallback for the platform-version property.
            String harmonyOsVersion = isHarmonyOs();
            if (!TextUtils.isEmpty(harmonyOsVersion)){
                dataMap.put("b_harmonyos_version",getHarmonyVersion(mHarmongyos));
            }

        } catch (Exception e) {
        }

        //获取sdk版本
        dataMap.put("sdk_version", SDK_VERSION_NAME);
        // Reflection reaches the framework singleton with no compile-time dependency; if the class
        // or method is missing, the Throwable is printed and b_sdk_version is left out.
        try {
            // 使用iZTLibBase的getFrameworkVersion()获取sdk版本
            Object returnObj = ReflectUtils
                    .reflect("com.quadania.mobileappsdk.common.IZTLibBase")
                    .method("getInstance")
                    .method("getFrameworkVersion")
                    .get();
            if (returnObj instanceof String) {
                dataMap.put("b_sdk_version", (String)returnObj);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }


        return dataMap;

    }

    /**
     * Calls reflection at most once per instance because isExecuted is set whatever the result;
     * after that it returns the cached value, which may be null.
     */
    private String isHarmonyOs() {

        if (TextUtils.isEmpty(mHarmongyos) && !isExecuted) {
            mHarmongyos = CallMethod("getVersion");
            isExecuted = true;
        }
        return mHarmongyos;

    }

    /**
     * Invokes a public no-argument method of SystemVersion by name, passing the Class object as
     * receiver, which works for a static method; any reflection failure gives null.
     */
    private String CallMethod(String methodName) {
        try {
            Class<?> mClass = Class.forName("ohos.system.version.SystemVersion");
            Method mMethod = mClass.getMethod(methodName);
            mMethod.setAccessible(true);
            return (String) mMethod.invoke(mClass);
        } catch (final Exception e) {
            return null;
        }
    }

    /**
     * Caches the first non-empty result, which may be the fallback itself; an empty result is
     * looked up again on the next call.
     */
    private String getHarmonyVersion(String fallback) {
        if (TextUtils.isEmpty(this.mHarmonyPlatformVersion))
            this.mHarmonyPlatformVersion = getProp("hw_sc.build.platform.version", fallback);
        return this.mHarmonyPlatformVersion;
    }

    /**
     * Calls SystemProperties.get(String) through reflection; an empty property or any failure
     * returns fallback, which may be null.
     */
    private String getProp(String key, String fallback) {
        String value = null;
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", new Class[] { String.class });
            value = (String)method.invoke(clazz, new Object[] { key });
            if (TextUtils.isEmpty(value))
                value = fallback;
        } catch (Throwable throwable) {
            value = fallback;
            throwable.printStackTrace();
        }
        return value;
    }

    private String formatDate(long when) {
        // SimpleDateFormat holds mutable state, so a new instance per call keeps it from being
        // shared; the device default time zone applies.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(when);
    }

    private String formatDateSSS(long when) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return sdf.format(when);
    }

    /**
     * Reads a manifest meta-data value as a string; absent metadata gives null, and any exception
     * is swallowed, including the one from calling toString on a missing key, so that case also
     * gives null.
     */
    public static String getMetadata(Context context, String key) {
        String resultData = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.get(key).toString();
                    }
                }
            }
        } catch (Exception e) {

        }
        return resultData;
    }
}
