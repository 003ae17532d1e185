package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.quadania.mobileappsdk.datasdk.data.GADCAppUnid;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device and app data of the SDK's current context ("" when unknown).
 */
public class ZTDeviceInfo {
    private static ZTDeviceInfo instance;

    public static synchronized ZTDeviceInfo getInstance() {
        if (instance == null) {
            instance = new ZTDeviceInfo();
        }
        return instance;
    }

    private Context context() {
        return IZTLibBase.getInstance().getContext();
    }

    public String getAndroidid() {
        try {
            return GADCAppUnid.getAndroidID(context());
        } catch (Throwable e) {
            return "";
        }
    }

    public String getAppunid() {
        try {
            return GADCAppUnid.getAppunid(context());
        } catch (Throwable e) {
            return "";
        }
    }

    public String getAppMac() {
        try {
            return GADCAppUnid.getMac(context());
        } catch (Throwable e) {
            return "";
        }
    }

    public String getDeviceId() {
        try {
            return GADCAppUnid.imei(context());
        } catch (Throwable e) {
            return "";
        }
    }

    public String getAppIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Throwable e) {
        }
        return "";
    }

    public String getAppVersionName() {
        try {
            Context ctx = context();
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    /** Screen size as "width*height" in pixels. */
    public String getResolution() {
        try {
            DisplayMetrics dm = context().getResources().getDisplayMetrics();
            return dm.widthPixels + "*" + dm.heightPixels;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getUa() {
        try {
            return WebSettings.getDefaultUserAgent(context());
        } catch (Throwable e) {
            return System.getProperty("http.agent", "");
        }
    }
}
