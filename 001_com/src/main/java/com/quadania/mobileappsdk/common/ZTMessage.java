package com.quadania.mobileappsdk.common;

import org.json.JSONObject;

/**
 * Payload of a message sent through IZTLibBase.sendMessage: an error code and a JSON object.
 */
public class ZTMessage {
    public int errcode;
    private JSONObject json_obj = new JSONObject();

    public void put(String key, Object value) {
        try {
            json_obj.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONObject getJson_obj() {
        return json_obj;
    }

    public void setJson_obj(JSONObject json_obj) {
        this.json_obj = json_obj;
    }
}
