/*
 * Builds the request headers and device identifiers used by the login requests. requestHeader
 * assembles a map with a hand-built JSON client-info string, the game id, a fixed Host, an
 * optional Authentication token, and language and user-agent values; requestConvertHeader reuses
 * it with a different Host. The device id falls back from the device id to the MAC to a getGAID
 * value fetched by reflection, and getUUID keeps a random UUID in shared preferences and on the SD
 * card.
 */
package com.evvenia.gup;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class YYZYRequest {


    public static int CHANNEL_LOGIN=1;

    /**
     * Read once when the class loads and sent as os_version in the client info.
     */
    private static String MOBILE_TYPE = android.os.Build.VERSION.RELEASE;

    public static final String UUIDPATH = "/giant/uuid/";
    public static final String uuidFileName = "uuid.txt";

    public static Map<String, Object> requestHeader(String authentication) {
        Map<String, Object> headMap = new HashMap<>();
        headMap.put("X-Client-Info", getClientInfo());
        headMap.put("Accept", "application/json");
        String gameId;
        // The game id comes from the user info map when present and non-empty, otherwise from
        // shared preferences, and that value is not checked before being sent.
        if (IZTLibBase.getUserInfo() != null && !TextUtils.isEmpty(IZTLibBase.getUserInfo().get("game_id"))) {
            gameId = IZTLibBase.getUserInfo().get("game_id");
        } else {
            Log.e("GameSdk", "getUserinfo null or gameId null from share");
            gameId = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id");
        }

        Log.d("GameSdk", "gameId = " + gameId);
        headMap.put("X-GAME-ID", gameId);
        headMap.put("Host", "passport.gamesdk.example");
        if (!TextUtils.isEmpty(authentication)) {
            headMap.put("Authentication", authentication);
        }
        headMap.put("X-Gp", "0");
        // The user agent is optional: any failure, even an Error, just leaves out X-UA.
        try {
            headMap.put("X-UA", ZTDeviceInfo.getInstance().getUa());
        } catch (Throwable throwable) {

        }
        //增加请求参数的header 应该为sdk中的lang中读取
        try {
            // Only the exact stored value en-US selects English; any other value, a missing one or
            // an exception gives zh-CN.
            if ("en-US".equals(
                    ZTSharedPrefs.getString(
                            IZTLibBase.getInstance().getContext(), "evvenia_base_Language"))) {
                headMap.put("X-Lang", "en-US");

            } else {
                headMap.put("X-Lang", "zh-CN");
            }
        } catch (Exception e) {
            e.printStackTrace();
            headMap.put("X-Lang", "zh-CN");

        }
        return headMap;
    }

    public static Map<String, Object> requestConvertHeader(String authentication) {
        Map<String, Object> headMap = requestHeader(authentication);
        try {
            // put replaces the Host set by requestHeader; all other headers stay the same.
            headMap.put("Host", "channel.gamesdk.example");
        } catch (Exception e) {
        }
        return headMap;
    }

    public static String getClientInfo() {
        String sdk_version = ZTLibYYZYSdk.getInstance().getFrameworkVersion();
        ZTDeviceUtil.getTotalMemoryFormat(IZTLibBase.getInstance().getContext());
        ZTDeviceUtil.getAvailableInternalStorgeSize();
        ZTDeviceUtil.getAvailableExternalStorgeSize();
        // The JSON is built by concatenation, so values are inserted inside the quotes as
        // returned; getDeviceType escapes characters outside printable ASCII before they get here.
        return "{\"sdk_version\" : \"" + sdk_version + "\","
                + " \"device_udid\" : \"" + getDeviceUid() + "\", "
                + " \"os_version\" : \"" + "android/" + MOBILE_TYPE + "\", "
                + " \"device_type\" : \"" + getDeviceType() + "\"" +
                ",\"mac\":\"" + ZTDeviceInfo.getInstance().getAppMac() + "\"" +
                "}";
    }

    private static String getDeviceUid() {
        // A fixed fallback is returned when there is no context or the lookup throws.
        String result = "000000000000000";
        try {
            Context context = IZTLibBase.getInstance().getContext();
            if (context != null) {
                result = getDeviceId(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String getDeviceType() {
        String model = Build.MODEL;
        try {
            if (TextUtils.isEmpty(model)) {
                return "";
            }
            // Removes every character other than ASCII letters, digits, underscore, whitespace and
            // CJK ideographs U+4E00 to U+9FA5, then trims; e.g. "Mi 10 (5G)" becomes "Mi 10 5G".
            String input = Pattern.compile(
                    "[^a-zA-Z0-9_\\u4e00-\\u9fa5\\s]").matcher(model).replaceAll("").trim();
            StringBuilder output = new StringBuilder();

            for (int i = 0; i < input.length(); i++) {
                char c = input.charAt(i);
                // 检查字符是否在ASCII可打印字符范围内（U+0020到U+007E）
                if (!(c > 0x1F && c < 0x7F)) {
                    // 未打印的字符转换为Unicode
                    output.append(String.format("\\u%04x", (int) c));
                } else {
                    // 可打印字符直接添加
                    output.append(c);
                }
            }

            return output.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    public static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            deviceId = ZTDeviceInfo.getInstance().getDeviceId();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Each source is tried only when the previous one gave an empty or null value, and each
        // failure is swallowed, so the result can still be empty or null.
        if (TextUtils.isEmpty(deviceId)) {
            try {
                deviceId = ZTDeviceInfo.getInstance().getAppMac();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(deviceId)) {
            try {
                // getGAID is reached by reflection on the class named in the string, so this step
                // can only succeed when that class is present at runtime.
                deviceId = (String) ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.data.GADCAppUnid")
                        .method("getGAID", context).get();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return deviceId;
    }
    public static String getUUID(Context context) {
        // Lookup order is shared preferences, then the SD card file, then a new random UUID
        // written to both; a value found only on the SD card is returned without being copied into
        // preferences.
        String uuid = ZTSharedPrefs.getString(context, "UUID");
        try {
            if (TextUtils.isEmpty(uuid)) {
                uuid = ZTGiantTools.readFromSDCard(UUIDPATH + uuidFileName);
                if (TextUtils.isEmpty(uuid)) {
                    uuid = UUID.randomUUID().toString();
                    ZTGiantTools.writeTOSDCard(UUIDPATH, uuidFileName, uuid);
                    ZTSharedPrefs.putPair(context, "UUID", uuid);
                }
            }
            return uuid;
        } catch (Exception e) {
            // Any exception in these steps returns the fixed fallback, even after a UUID has been
            // generated.
            e.printStackTrace();
            return "000000000000000";
        }
    }
}
