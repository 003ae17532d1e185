package com.quadania.mobileappsdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.quadania.mobileappsdk.datasdk.data.GADCAppUnid;

import java.net.NetworkInterface;
import java.util.Collections;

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

    /** The MAC of wlan0 as "aa:bb:..", "" when unknown. */
    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(String.format("%02x:", b));
                }
                return sb.substring(0, sb.length() - 1);
            }
        } catch (Throwable ignored) {
        }
        return "";
    }
}
