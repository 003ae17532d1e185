package com.quadania.mobileappsdk.sdk;

import com.quadania.mobileappsdk.common.IZTLibBase;

import org.json.JSONObject;

/**
 * SDK buried points: events handed to the data SDK through IZTLibBase.onGAEvent.
 * sdkBuriedPoint(id, data) goes out as event "pt.<id>"; client results as "pt.8001", client
 * errors as "pt.2001" (data {code, msg, ...}).
 */
public class ZTBuriedPoint {
    /** Startup switch "buriedpointswitch": "1" turns on the switch-controlled points. */
    public static String BURIEDPOINTSWITCH = "";
    /** Set when the startup config names this device for debugging. */
    public static boolean APPOINTED_SWITCH = false;
    /** "1": operations data reporting closed by the startup config. */
    public static String OPERATEDATA_CLOSE_FLAG = "0";

    private static String gameId() {
        try {
            return IZTLibBase.getUserInfo().get("game_id");
        } catch (Throwable e) {
            return "";
        }
    }

    private static void event(String gameId, String eventId, String data, int policy) {
        try {
            if (IZTLibBase.getInstance() != null) {
                IZTLibBase.getInstance().onGAEvent(gameId, eventId, data == null ? "" : data, policy, false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void sdkBuriedPoint(String eventId, String data) {
        if ("1".equals(OPERATEDATA_CLOSE_FLAG)) return;
        event(gameId(), "pt." + eventId, data, 0);
    }

    public static void sdkBuriedPointWithGameId(String eventId, String data) {
        sdkBuriedPoint(eventId, data);
    }

    public static void sdkBuriedPointSwitch(String eventId, String data) {
        if ("1".equals(BURIEDPOINTSWITCH) || APPOINTED_SWITCH) {
            event(gameId(), "pt." + eventId, data, 0);
        }
    }

    private static void point8001(int type, String code, int result, String msg, int policy) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("code", code);
            json.put("result", result);
            json.put("msg", msg);
            event(gameId(), "pt.8001", json.toString(), policy);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void clientBuriedPoint8001(int type, String code, int result, String msg) {
        point8001(type, code, result, msg, 0);
    }

    /** Same event sent at once (policy 1); kind names the page that reports it. */
    public static void clientBuriedPoint8001Now(int type, int result, String msg, String kind) {
        point8001(type, kind, result, msg, 1);
    }

    public static void clientErrorBuriedPoint2001(String gameId, String code, String msg, int policy) {
        clientErrorBuriedPoint2001(gameId, code, msg, policy, null);
    }

    public static void clientErrorBuriedPoint2001(String gameId, String code, String msg, int policy, String url) {
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("msg", msg);
            if (url != null) json.put("url", url);
            event(gameId, "pt.2001", json.toString(), policy);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
