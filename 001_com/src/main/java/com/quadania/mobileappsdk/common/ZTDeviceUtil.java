package com.quadania.mobileappsdk.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.datasdk.data.GADCWifi;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Request headers and device facts sent to the SDK servers.
 */
public class ZTDeviceUtil {

    public static Map<String, String> requestHeader() {
        return requestHeader(null);
    }

    /** Common headers; Authentication only when non-empty. */
    public static Map<String, String> requestHeader(String authentication) {
        Map<String, String> header = new HashMap<String, String>();
        header.put("X-CLIENT-INFO", getClientInfo());
        header.put("Accept", "application/json");
        String gameId = IZTLibBase.getUserInfo().get("game_id");
        if (TextUtils.isEmpty(gameId)) {
            try {
                gameId = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id");
            } catch (Throwable e) {
            }
        }
        header.put("X-GAME-ID", gameId == null ? "" : gameId);
        String lang = "";
        try {
            lang = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);
        } catch (Throwable e) {
        }
        header.put("X-Lang", TextUtils.isEmpty(lang) ? ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH : lang);
        if (!TextUtils.isEmpty(authentication)) {
            header.put("Authentication", authentication);
        }
        return header;
    }

    /** JSON text: sdk_version, device_udid, os_version, device_type, mac, channel_id. */
    public static String getClientInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("sdk_version", IZTLibBase.getInstance().getFrameworkVersion());
            json.put("device_udid", getDeviceUdid(IZTLibBase.getInstance().getContext()));
            json.put("os_version", "android/" + Build.VERSION.RELEASE);
            json.put("device_type", Build.MODEL);
            json.put("mac", ZTDeviceInfo.getInstance().getAppMac());
            json.put("channel_id", String.valueOf(IZTLibBase.getInstance().getPlatform()));
        } catch (Throwable e) {
        }
        return json.toString();
    }

    /** The device's stable id: app unid, else Android id. */
    public static String getDeviceUdid(Context context) {
        String udid = ZTDeviceInfo.getInstance().getAppunid();
        if (TextUtils.isEmpty(udid)) {
            udid = ZTDeviceInfo.getInstance().getAndroidid();
        }
        return udid == null ? "" : udid;
    }

    /** 1 Wi-Fi, 2 to 5 mobile (2G..5G), 0 none or unknown. */
    public static int getCurrentNetType(Context context) {
        return new GADCWifi(context).getCurrentNetType();
    }

    public static String getTotalMemoryFormat(Context context) {
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
            return Formatter.formatFileSize(context, mi.totalMem);
        } catch (Throwable e) {
            return "";
        }
    }

    public static long getAvailableInternalStorgeSize() {
        return available(Environment.getDataDirectory().getPath());
    }

    public static long getAvailableExternalStorgeSize() {
        return available(Environment.getExternalStorageDirectory().getPath());
    }

    private static long available(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Throwable e) {
            return 0;
        }
    }
}
