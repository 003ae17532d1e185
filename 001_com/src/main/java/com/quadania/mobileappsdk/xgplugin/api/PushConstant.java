package com.quadania.mobileappsdk.xgplugin.api;

/**
 * Field names of the push registration, and the push backend paths (under
 * ZTConsts.Config.CONFIG_SDK_APIS_URL).
 */
public class PushConstant {
    public static final String GAME_ID = "game_id";
    public static final String CHANNEL_ID = "channel_id";
    public static final String TOKEN = "token";
    public static final String OS = "os";
    public static final String IMEI = "imei";
    public static final String VERSION = "version";
    public static final String PACKAGE = "package";
    public static final String COMPANY = "company";

    public static final String PUSH_REG = "/sdk-plugins/api/push/reg";
    public static final String PUSH_RECV_UPLOAD = "/sdk-plugins/api/push/recv";
}
