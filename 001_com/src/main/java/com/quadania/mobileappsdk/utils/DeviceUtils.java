package com.quadania.mobileappsdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.quadania.mobileappsdk.datasdk.data.GADCAppUnid;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** Also called by name from the host (ZTSdkData). */
    public static String getAndroidID() {
        return GADCAppUnid.getAndroidID(Utils.getApp());
    }

    /** The subscriber id, "" when unknown or not permitted. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI() {
        try {
            TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Throwable e) {
            return "";
        }
    }

    /** The device MAC as the data plugin reads it ("AA:BB:.."), "" when unknown. */
    public static String getMacAddress() {
        return GADCAppUnid.getMac(Utils.getApp());
    }
}
