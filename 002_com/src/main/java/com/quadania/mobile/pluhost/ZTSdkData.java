/*
 * Builds a JSON message record and hands it to upload and signing code inside the loaded plugin,
 * reached by reflection through ZTApplication.mPlugin.mClassLoader. sendMsgLog assembles the
 * message, and buildAllData wraps it with getBaseData and an event type into a parameter map.
 * computeSign signs that map, and the plugin's uploadSingleContent receives it. Each public method
 * except getInstance catches every Throwable and logs it instead of throwing. androidId and gameId
 * are cached on the shared instance between calls.
 */
package com.quadania.mobile.pluhost;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.sdk.plugin.ZTPluginSdkVersion;
import com.quadania.ztgameframework.ZTApplication;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ZTSdkData {
    public static ZTSdkData instance;

    /**
     * Double-checked locking creates a single instance on first use.
     */
    public static ZTSdkData getInstance() {
        if (null == instance)
            synchronized (ZTSdkData.class) {
                if (null == instance)
                    instance = new ZTSdkData();
            }
        return instance;
    }

    /**
     * Read from Settings.Secure while it is empty. If the read throws, it stays empty and the next
     * sendMsgLog retries.
     */
    public String androidId;
    /**
     * Callers may set it; otherwise the default plugin game id is copied in once and reused.
     */
    public String gameId;

    @SuppressWarnings("unchecked")
    public void sendMsgLog(final Context context, final String mPlgMsg) {
        try {
            if (ZTApplication.mPlugin == null || ZTApplication.mPlugin.mClassLoader == null) {
                Log.e("pluHost", "sendMsgLog failed: mPlugin or mClassLoader is null");
                return;
            }

            JSONObject json = new JSONObject();
            json.put("plugin_msg", mPlgMsg);
            try {
                //android_id
                if (TextUtils.isEmpty(androidId)) {
                    androidId = Settings.Secure.getString(ZTApplication.getInstance().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            json.put("android_id", androidId);
            json.put("host_plugin_default_version", ZTPluginSdkVersion.getInstance().getDefPlgVersion());
            json.put("host_version_name", "1.0.1");
            //  game id
            if (TextUtils.isEmpty(gameId)) {
                gameId = ZTPluginSdkVersion.getInstance().getDefPlgGameId();
            }
            Log.d("pluHost", "mGameId | " + gameId);
            json.put("game_id", gameId);
            json.put("package_name", ZTApplication.getInstance().getPackageName());
            Log.d("pluHost", "sendMsgLog:  | " + json);
            Class gaHttpCls = ZTApplication.mPlugin.mClassLoader.loadClass("com.quadania.mobileappsdk.datasdk.internal.GADCUploader");
            if (null != gaHttpCls) {
                HashMap<String, String> params = new HashMap<>();
                Method m = gaHttpCls.getMethod("uploadSingleContent", Context.class, Map.class);
                // params starts empty on each call, so the sent map holds base_data, event_type
                // pt.70001, extra_data with the JSON above, and sign.
                m.invoke(gaHttpCls, context, buildAllData("pt.70001", json.toString(), params));
                Log.i("pluHost", "ZTSdkData   upload");
            } else {
                Log.e("pluHost", "ZTSdkData   upload failed");
            }

        } catch (Throwable e) {
            Log.e("pluHost", "sendMsgLog error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    public static String computeSign(Map<String, String> params) {
        try {
            if (ZTApplication.mPlugin == null || ZTApplication.mPlugin.mClassLoader == null) {
                Log.e("pluHost", "getMd5Sign failed: mPlugin or mClassLoader is null");
                return "";
            }
            Class ga = ZTApplication.mPlugin.mClassLoader.loadClass("com.quadania.mobileappsdk.datasdk.internal.GADCMd5");
            Method m = ga.getMethod("md5", Map.class);
            return (String) m.invoke(ga, params);
        } catch (Throwable e) {
            Log.e("pluHost", "getMd5Sign error: " + e.getMessage());
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Fills and returns the caller's map. sign is computed last and covers every key present,
     * including any the caller added. Example: ("pt.70001", a JSON string, empty map) gives four
     * keys, and an empty oJson drops extra_data. On error the partly filled map is returned.
     */
    public final Map<String, String> buildAllData(String logType, String oJson, Map<String, String> params) {
        try {
            params.put("base_data", getBaseData());
            params.put("event_type", logType);
            if (!TextUtils.isEmpty(oJson)) {
                params.put("extra_data", oJson);
            }
            String sign = computeSign(params);
            params.put("sign", sign);
            return params;
        } catch (Throwable e) {
            Log.e("pluHost", "getAllData error: " + e.getMessage());
            e.printStackTrace();
            return params;
        }
    }

    @SuppressWarnings("unchecked")
    public final String getBaseData() {
        try {
            if (ZTApplication.mPlugin == null || ZTApplication.mPlugin.mClassLoader == null) {
                Log.e("pluHost", "getBaseData failed: mPlugin or mClassLoader is null");
                return "{}";
            }
            JSONObject json = new JSONObject();
            // This local shadows the gameId field, so base_data uses the default plugin game id
            // even when the field was set.
            String gameId = ZTPluginSdkVersion.getInstance().getDefPlgGameId();
            if (TextUtils.isEmpty(gameId)) {
                Log.e("pluHost", "upload data ,if you  config the  ztsdk_config_plugin file for game id correctly");
            }
            // org.json drops a key put with a null value, so a null game id leaves appid out.
            json.put("appid", gameId);
            Class tools = ZTApplication.mPlugin.mClassLoader.loadClass("com.quadania.mobileappsdk.utils.DeviceUtils");
            if (null != tools) {
                Method method = tools.getMethod("getAndroidID");
                json.put("android_id", (String) method.invoke(tools));
            }
            json.put("pluHost", ZTPluginSdkVersion.getInstance().getDefPlgVersion());
            return json.toString();
        } catch (Throwable e) {
            Log.e("pluHost", "getBaseData error: " + e.getMessage());
            e.printStackTrace();
            return "{}";
        }
    }
}
