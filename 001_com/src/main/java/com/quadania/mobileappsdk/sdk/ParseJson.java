package com.quadania.mobileappsdk.sdk;

import org.json.JSONObject;

public class ParseJson {
    /**
     * Reads openid and token from a login reply's channel_info (top level or its entity).
     */
    public static ZTSDK parseJson4(JSONObject json) {
        ZTSDK ztsdk = new ZTSDK();
        JSONObject entity = json.optJSONObject("entity");
        ztsdk.openid = json.optString("openid", entity == null ? "" : entity.optString("openid"));
        ztsdk.token = json.optString("token", entity == null ? "" : entity.optString("token"));
        return ztsdk;
    }
}
