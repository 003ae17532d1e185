/*
 * Gathers the SDK's shared constants: integer operation codes, string keys, a charset name, and
 * the language keys in SharePreferenceParams. The nested Config class holds mutable server URLs
 * and hosts. setServers replaces them and rebuilds each full URL derived from a base, while the
 * relative API paths stay fixed and carry no host. Values set through setServers live in static
 * fields, so they last for the process and apply to every later reader.
 */
package com.quadania.mobileappsdk.common;

public final class ZTConsts {
    public static final String GASDKHTTPKEY = "YOUR_EVVENIA_HTTP_KEY";
    /**
     * Standard Java charset name, usable wherever an API takes a charset as a string.
     */
    public static final String ENDCOD = "UTF-8";
    public static final String FIRSTINSTALLTIME = "firstInstallTime";

    /**
     * The int operation codes are not in sequence, and no two in this class share a value, so a
     * new code must take a number not used here.
     */
    public static final int QUADANIA_LOGIN = 1;
    public static final int QUADANIA_PAY = 3;
    public static final int QUADANIA_QUIT = 4;
    public static final int QUADANIA_CREATE_ORDER = 19;

    public static final int QUADANIA_TENCENT_QUERY = 21;
    public static final int QUADANIA_QQGROUP = 20;     // 加入QQ群
    public static final int QUADANIA_ANTIADDICTION = 6;
    public static final int QUADANIA_QUERY = 98;

    public static final int QUADANIA_CALLFUNCTION_CODE = 81;
    public static final int QUADANIA_SHARE = 82;    //分享功能
    public static final int QUADANIA_RECORDER_CODE = 83;    //视频分享 开始录制屏幕
    public static final int QUADANIA_VOICE_CODE = 84;   //视频分享 录制声音
    public static final int QUADANIA_BARRAGE_CODE = 85;   //视频分享 开关弹幕

    public static final int QUADANIA_ACCOUNT_BIND = 33;
    public static final int QUADANIA_REALNAME_AUTH = 34;   //实名认证
    public static final int QUADANIA_LOGOUT = 7;   //注销
    public static final int QUADANIA_INIT = 8;   //初始化
    public static final int QUADANIA_SWITCH = 9;   //切换账号
    public static final int QUADANIA_SCANCODE_LOGIN = 25;   //二维码登录
    public static final int QUADANIA_MOBILE_BIND = 22;   //绑定手机号

    public static final int QUADANIA_IMMEDIATE = 100;
    public static final int QUADANIA_WAIGUA = 24;   //外挂防护
    public static final int QUADANIA_CLOSE = 23;
    public static final int QUADANIA_KICKROLES = 99;   //踢角色下线
    public static final int QUADANIA_XG_PUSH = 97;   //信鸽通知栏消息处理

    public static final String LATESTVERSION = "LatestVersion";

    public static final int QUADANIA_OFFLINE_LOGIN = 32;
    // 第三方账号登陆成功
    public static final int QUADANIA_LOGIN_THIRD_PARTY = 38;
    // 第三方账号登陆失败
    public static final int QUADANIA_LOGIN_THIRD_PARTY_ERROR = 39;
    // 第三方账号登陆取消
    public static final int QUADANIA_LOGIN_THIRD_PARTY_CANCEL = 40;


    // 检查是不是第一次激活
    public static final int QUADANIA_NEED_ACTIVE_CHECK = 48;
    // 返回激活结果
    public static final int QUADANIA_ACTIVE_RESULT = 49;
    // 激活界面关闭
    public static final int QUADANIA_ACTIVE_CLOSED = 50;

    /**
     * Declared as a long rather than an int, unlike the codes around it.
     */
    public static final long QUADANIA_FOUR = 400;

    // GA获取游戏安全账号列表字段
    public static final int QUADANIA_GA_GETACCOUNT_LIST = 51;

    // GA游戏安全查询账号
    public static final int QUADANIA_GA_QUERY_ACCOUNT = 52;
    // GA游戏安全获取验证码
    public static final int QUADANIA_GA_SENDMOBILE_CODE = 53;


    /**
     * Server addresses. The base URLs come from the SDK settings (ztsdk_config.properties keys
     * config.server.apis, config.server.login, config.server.pay) when IZTLibBase loads them;
     * the defaults are placeholders.
     */
    public static final class Config {
        /**
         * These fields are public and not final, so setServers, or any other code, can replace
         * them at run time.
         */
        public static String CONFIG_SDK_APIS_URL = "https://apis.sdk.example";
        public static String CONFIG_SDK_APIS_HOST = "apis.sdk.example";
        public static String CONFIG_SDK_API_GIANT_HOST = "apis.sdk.example";
        public static String CONFIG_V4_LOGIN_URL = "https://passport-api.sdk.example";
        public static String CONFIG_V4_LOGIN_HOST = "passport-api.sdk.example";
        /** Two %s: adapter, game_id. */
        public static String CONFIG_V4_CREATE_ORDER_URL = "https://pay.sdk.example/v4/%s/%s";
        public static String CONFIG_V4_CREATE_ORDER_HOST = "pay.sdk.example";
        /**
         * Built once from the defaults when Config is initialised; writing CONFIG_V4_LOGIN_URL
         * directly does not update it, and only setServers rebuilds these derived URLs.
         */
        public static String CHANNEL_GAME_DESTROY = CONFIG_V4_LOGIN_URL + "/service/game/destroy";
        public static String REQ_URL_POST_QRCODE_STATE = CONFIG_SDK_APIS_URL + "/sdk-plugins/api/qrcode/state";
        public static String REQ_URL_POST_QRCODE_CHANNEL_LOGIN = CONFIG_V4_LOGIN_URL + "/service/qrcode/channel-login";

        /**
         * Final relative paths with no host, so setServers never touches them; they hold only the
         * path part.
         */
        public static final String GAME_STARTUP = "/sdk-plugins/api/startup";
        public static final String GAME_NOTICE = "/sdk-plugins/api/notice";
        public static final String GAME_GIFT = "/sdk-plugins/api/gift";
        public static final String CHATTER_ADD = "/sdk-plugins/api/chatter/add";
        public static final String GET_PAID_LIST = "/paid-list";
        public static final String GET_SKU_DETAILS = "/sku-details";
        /** User-info key of the startup switch for the three-link privacy text. */
        public static final String CONFIG_USER_PRIVACY_SWITCH = "privacy_china";

        /**
         * Each argument is applied only when it is non-null and non-empty, so passing null or an
         * empty string for one server keeps that server's current values; the three groups change
         * independently.
         */
        public static void setServers(String apisUrl, String loginUrl, String payUrl) {
            if (apisUrl != null && apisUrl.length() > 0) {
                CONFIG_SDK_APIS_URL = apisUrl;
                // getAuthority keeps any port, so a base with scheme https, host h and port 8443
                // yields "h:8443"; the same value goes to both APIS host fields.
                CONFIG_SDK_APIS_HOST = CONFIG_SDK_API_GIANT_HOST = android.net.Uri.parse(apisUrl).getAuthority();
                REQ_URL_POST_QRCODE_STATE = CONFIG_SDK_APIS_URL + "/sdk-plugins/api/qrcode/state";
            }
            if (loginUrl != null && loginUrl.length() > 0) {
                CONFIG_V4_LOGIN_URL = loginUrl;
                CONFIG_V4_LOGIN_HOST = android.net.Uri.parse(loginUrl).getAuthority();
                CHANNEL_GAME_DESTROY = CONFIG_V4_LOGIN_URL + "/service/game/destroy";
                REQ_URL_POST_QRCODE_CHANNEL_LOGIN = CONFIG_V4_LOGIN_URL + "/service/qrcode/channel-login";
            }
            if (payUrl != null && payUrl.length() > 0) {
                // The pay base gets the fixed "/v4/%s/%s" suffix, so a base ending in "/pay"
                // becomes ".../pay/v4/%s/%s", ready for two string arguments.
                CONFIG_V4_CREATE_ORDER_URL = payUrl + "/v4/%s/%s";
                CONFIG_V4_CREATE_ORDER_HOST = android.net.Uri.parse(payUrl).getAuthority();
            }
        }
    }

    /**
     * Key and value strings for stored language settings: one full locale tag and four suffixes
     * that each begin with an underscore.
     */
    public static final class SharePreferenceParams {
        public static final String EVVENIA_BASE_LANGUAGE = "evvenia_base_Language";
        public static final String EVVENIA_LANGUAGE_ZH = "zh-CN";
        public static final String EVVENIA_LANGUAGE_TW_SUFFIX = "_tw";
        public static final String EVVENIA_LANGUAGE_EN_SUFFIX = "_en";
        public static final String EVVENIA_LANGUAGE_JP_SUFFIX = "_jp";
        public static final String EVVENIA_LANGUAGE_KR_SUFFIX = "_kr";
    }
}
