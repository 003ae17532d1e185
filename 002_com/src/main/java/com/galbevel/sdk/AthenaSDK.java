/*
 * Bridges string commands from the game to GiantSDK. Show parses a JSON argument string into a map
 * of strings and dispatches on the view name: it registers the Athena callback target, starts a
 * payment, or triggers bind-phone or share. The bind-phone and share paths raise static flags that
 * GiantListener reads and clears, so the next matching SDK result goes to the Athena Unity target
 * instead of the main one. The singleton instance only loads the SDK class name from an asset
 * properties file.
 */
package com.galbevel.sdk;

import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class AthenaSDK {
    private static final String TAG = "AthenaSDK";
    //sdk version
    private static final String Version = "1.3.0";
    /**
     * Default value that LoadSdkProperty overwrites. If the file loads but has no
     * "config.sdk.class" key, getProperty returns null and that null replaces the default.
     */
    private static String mEvveNiaClass = "com.galbevel.sdk.GiantSDK";
    private static AthenaSDK mInstance = null;
    /**
     * 扩展接口调用后，结果是否回传给Athena
     */
    public static boolean mIsBindPhone = false;
    /**
     * Both flags are one-shot. Show sets them, and GiantListener clears each one when it forwards
     * the next matching result to the Athena target.
     */
    public static boolean mIsShare = false;
    /**
     * 扩展接口-设置地图数据key
     */
    public static final class AthenaMapConstants {
        public static final String A_GAME = "gameId";
        public static final String A_APPNAME = "appName";
        public static final String A_ISLANSCAPE = "isLanscape";
    }

    /**
     * The first call builds the instance, which reads the properties file at that moment.
     */
    public static AthenaSDK GetInstance() {
        if (mInstance == null) {
            mInstance = new AthenaSDK();
        }

        return mInstance;
    }

    private AthenaSDK() {
        LoadSdkProperty();
    }

    private void LoadSdkProperty() {

        InputStream in = null;
        // This needs GiantSDKWrapper.gActivity to be set already. Otherwise the exception is
        // caught and logged, and mEvveNiaClass keeps its previous value.
        try {
            Properties props = new Properties();
            in = GiantSDKWrapper.gActivity.getAssets().open("ztsdk_config.properties");
            props.load(in);
            mEvveNiaClass = props.getProperty("config.sdk.class");
            Log.d("AthenaSDK", "class = " + mEvveNiaClass);
        } catch (Throwable t) {
            Log.v("AthenaSDK", "IZTLibBase:loadConfigProperties| Exception" + t.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e1) {
                    // ignore exception in finally block
                }
            }
        }


    }
    /**
     * Always returns null. Each view name is compared separately, so at most one branch runs for a
     * given name.
     */
    public static String Show(String view, String args) {
        Map<String, String> argsMap = getStringToMap(args);
        if (!TextUtils.isEmpty(view) && view.equals("athenaCallback")) {
            // obj_1 and obj_2 name the Unity game object and the method that are used as the
            // Athena callback target.
            String gameObjectName = argsMap.get("obj_1");
            String method = argsMap.get("obj_2");
            GiantSDK.athenaCallback(gameObjectName, method);
            return null;
        }
        Log.d("AthenaSDK", "args = " + args);
        if (view.equals("pay")) {
            Log.d("AthenaSDK", "Show: pay");
            // productPrice and exchangeRate must be integer strings. A missing or non-numeric
            // value makes parseInt throw, which propagates out of Show because there is no try
            // block here.
            GiantSDK.pay(argsMap.get("zoneId"),argsMap.get("productId"),argsMap.get("productName"),Integer.parseInt(argsMap.get("productPrice")),Integer.parseInt(argsMap.get("exchangeRate")),argsMap.get("extra"),argsMap.get("orderType"));
        }
        if (view.equals("bindPhone")) {
            // Receives the raw JSON string, not the parsed map.
            GiantSDK.callFunction("bindPhone", args);
            mIsBindPhone = true;
            Log.d("AthenaSDK", "bindPhone :  true");
        }
        if (view.equals("share")) {
            try {
                // Arguments are passed in the order obj_3, obj_1, obj_2. A parse failure is only
                // printed, and mIsShare is set either way.
                GiantSDK.share(Integer.parseInt(argsMap.get("obj_3")),argsMap.get("obj_1"),Integer.parseInt(argsMap.get("obj_2")));
            }catch(Exception e){
                e.printStackTrace();
            }
            mIsShare = true;
            Log.d("AthenaSDK", "mIshare :  true");
        }
        return null;
    }

    /**
     * Each value is stored as a string. Android's getString coerces non-string values, so
     * {"productPrice":600} yields "600". Invalid JSON yields an empty map.
     */
    private static Map<String, String> getStringToMap(String args) {
        Map<String, String> map = new HashMap<>(16);
        Log.d("AthenaSDK", "getStringToMap: " + args);
        try {
            JSONObject jsonObject = new JSONObject(args);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, jsonObject.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

}
