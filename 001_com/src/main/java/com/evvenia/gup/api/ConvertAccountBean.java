package com.evvenia.gup.api;

/**
 * The channel "convert" reply (also found as channel_info in a login reply), read with Gson.
 */
public class ConvertAccountBean {
    public int code;
    public String token;
    public String sign;
    public String gaplaySign;
    public Entity entity;

    public static class Entity {
        public String openid;
        public String account;
    }
}
