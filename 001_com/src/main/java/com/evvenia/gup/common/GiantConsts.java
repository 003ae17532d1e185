package com.evvenia.gup.common;

import android.net.Uri;
import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;

/**
 * Constants of the passport login: server addresses, SharedPreferences keys, Intent extra keys and
 * SMS types.
 */
public class GiantConsts {

    /**
     * Server addresses. The bases come from the SDK settings (user info keys
     * config.server.passport and config.server.channel, both falling back to config.server.login)
     * when the class is first used; the defaults are placeholders. setServers points them
     * elsewhere. "%s" and "{:uid}" mark where the uid goes.
     */
    public static class Url {
        public static String PASSPORT_URL;
        public static String PASSPORT_HOST;
        public static String CHANNEL_URL;
        public static String CHANNEL_HOST;

        public static String GIANT_URL_CHANNEL_LOGIN;
        public static String REQ_URL_POST_THIRDLOGIN;
        public static String REQ_URL_POST_AUTH;
        public static String REQ_URL_POST_MOBILE_FLASH;
        public static String REQ_URL_POST_PASSWORD_LOGIN;
        public static String REQ_URL_POST_GUEST_LOGIN;
        public static String REQ_URL_POST_MOBILE_LOGIN;
        public static String REQ_URL_POST_MOBILE_QUERY;
        public static String REQ_URL_POST_SMS_CAPTCHAS;
        public static String REQ_URL_POST_MAIL_CAPTCHAS;
        public static String REQ_URL_POST_MAIL_LOGIN;
        public static String REQ_URL_POST_MAIL_PASSWORD_LOGIN;
        public static String REQ_URL_POST_MAIL_BINDINGS;
        public static String REQ_URL_POST_SET_PASSWORD;
        public static String REQ_URL_POST_AUTHORIZE_STATE;
        public static String REQ_URL_POST_QRCODE_STATE;
        public static String REQ_URL_POST_BINDTHIRDLOGIN;
        public static String REQ_URL_POST_MOBILEFLASHBINDINGS;
        public static String REQ_URL_POST_MOBILEBINDING;
        public static String REQ_URL_POST_THIRDRELATION;
        public static String REQ_URL_POST_BINDING_LIST;
        public static String REQ_URL_POST_CHANGE_MAIL_CAPTCHAS;
        public static String REQ_URL_POST_CHANGE_MAIL_KEYS;
        public static String REQ_URL_POST_MAIL_CHANGES;
        public static String REQ_URL_POST_THIRD_UNBINDINGS;
        public static String REQ_URL_POST_USERCENTER;
        public static String REQ_URL_FORGET_PASSWORD;
        public static String REQ_URL_REAl_NAME;
        public static String REQ_URL_MODIFY_PASSWORD;
        public static String REQ_URL_MOBILE_BINDINGS;
        public static String REQ_URL_DELETE_ACCOUNT;
        public static String REQ_URL_SMS_RECEIVE;
        public static String REQ_URL_MOBILE_VERIFY;
        public static String REQ_URL_POST_ABD_USERCENTER;
        public static String REQ_URL_POST_ABD_DESTROY;

        static {
            setServers(setting("config.server.passport"), setting("config.server.channel"));
        }

        private static String setting(String key) {
            try {
                String value = IZTLibBase.getUserInfo().get(key);
                return TextUtils.isEmpty(value) ? IZTLibBase.getUserInfo().get("config.server.login") : value;
            } catch (Throwable e) {
                return null;
            }
        }

        public static void setServers(String passportUrl, String channelUrl) {
            PASSPORT_URL = TextUtils.isEmpty(passportUrl) ? "https://passport.gamesdk.example" : passportUrl;
            CHANNEL_URL = TextUtils.isEmpty(channelUrl) ? "https://channel.gamesdk.example" : channelUrl;
            PASSPORT_HOST = Uri.parse(PASSPORT_URL).getAuthority();
            CHANNEL_HOST = Uri.parse(CHANNEL_URL).getAuthority();
            String api = PASSPORT_URL + "/v2/platform/";
            String user = api + "users/";
            String h5 = PASSPORT_URL + "/h5/";
            GIANT_URL_CHANNEL_LOGIN = CHANNEL_URL + "/v2/channel/login";
            REQ_URL_POST_THIRDLOGIN = api + "auth/third-login";
            REQ_URL_POST_AUTH = api + "auth/auth";
            REQ_URL_POST_MOBILE_FLASH = api + "auth/mobile-flash";
            REQ_URL_POST_PASSWORD_LOGIN = api + "auth/password";
            REQ_URL_POST_GUEST_LOGIN = api + "auth/guest";
            REQ_URL_POST_MOBILE_LOGIN = api + "auth/mobile";
            REQ_URL_POST_MAIL_LOGIN = api + "auth/mail";
            REQ_URL_POST_MAIL_PASSWORD_LOGIN = api + "auth/mail-password";
            REQ_URL_POST_MOBILE_QUERY = api + "accounts/mobile-query";
            REQ_URL_POST_SMS_CAPTCHAS = api + "sms-captchas";
            REQ_URL_POST_MAIL_CAPTCHAS = api + "mail-captchas";
            REQ_URL_POST_AUTHORIZE_STATE = api + "authorize/state";
            REQ_URL_POST_QRCODE_STATE = api + "qrcode/state";
            REQ_URL_POST_SET_PASSWORD = user + "%s/password";
            REQ_URL_POST_MAIL_BINDINGS = user + "%s/mail-bindings";
            REQ_URL_POST_BINDTHIRDLOGIN = user + "%s/third-bindings";
            REQ_URL_POST_MOBILEFLASHBINDINGS = user + "%s/mobile-flash-bindings";
            REQ_URL_POST_MOBILEBINDING = user + "%s/mobile-bindings";
            REQ_URL_POST_THIRDRELATION = user + "%s/third-relations";
            REQ_URL_POST_BINDING_LIST = user + "{:uid}/bindings";
            REQ_URL_POST_CHANGE_MAIL_CAPTCHAS = user + "{:uid}/change-mail-captchas";
            REQ_URL_POST_CHANGE_MAIL_KEYS = user + "{:uid}/change-mail-keys";
            REQ_URL_POST_MAIL_CHANGES = user + "{:uid}/mail-changes";
            REQ_URL_POST_THIRD_UNBINDINGS = user + "{:uid}/third-unbindings";
            REQ_URL_POST_USERCENTER = h5 + "usercenter?";
            REQ_URL_FORGET_PASSWORD = h5 + "password/forget?account=%s";
            REQ_URL_REAl_NAME = h5 + "idcard-auth?from=sdk";
            REQ_URL_MODIFY_PASSWORD = h5 + "password/change?from=sdk";
            REQ_URL_MOBILE_BINDINGS = h5 + "mobile/bind?from=sdk";
            REQ_URL_DELETE_ACCOUNT = h5 + "account/destroy?from=sdk";
            REQ_URL_SMS_RECEIVE = h5 + "sms-receive?mobile=%s";
            REQ_URL_MOBILE_VERIFY = h5 + "mobile/verify?";
            REQ_URL_POST_ABD_USERCENTER = h5 + "abroad/usercenter?";
            REQ_URL_POST_ABD_DESTROY = h5 + "abroad/destroy?";
            WebViewUrl.URL_LICENSE = h5 + "license";
        }
    }

    public static class WebViewUrl {
        public static String URL_LICENSE = Url.PASSPORT_URL + "/h5/license";
    }

    /** SharedPreferences keys of the current account. */
    public static class UserInfo {
        public static final String GIANT_USER_UID = "giant_user_uid";
        public static final String GIANT_USER_LEVEL = "giant_user_level";
        public static final String GIANT_USER_VIEW_NAME = "giant_user_view_name_safe";
        public static final String GIANT_USER_VIEW_NAME_OLD = "giant_user_view_name";
        public static final String GIANT_USER_MOBILE = "giant_user_mobile";
        public static final String GIANT_USER_ACCOUNT = "giant_user_account";
        public static final String GIANT_USER_GIF = "giant_user_gif";
        public static final String GIANT_USER_LASTLOGIN = "giant_user_lastlogin";
    }

    /** Intent extra keys between the login screens. */
    public static class IntentKey {
        public static final String GIANT_INTENTKEY_ISPHONELOGIN = "giant_intentkey_isphonelogin";
        public static final String GIANT_INTENTKEY_ISINDEX = "giant_intentkey_isindex";
        public static final String GIANT_INTENTKEY_MOBILEACCOUNT = "giant_intentkey_mobileaccount";
        public static final String GIANT_INTENTKEY_401 = "giant_intentkey_401";
        public static final String GIANT_INTENTKEY_NATIONCODE = "giant_intentkey_nationcode";
        public static final String GIANT_INTENTKEY_MOBILE_ISREGISTER = "giant_intentkey_mobile_isregister";
        public static final String GIANT_INTENTKEY_LOGIN_TYPE = "giant_intentkey_login_type";
        public static final String GIANT_INTENTKEY_PRIVACY_TYPE = "giant_intentkey_privacy_type";
        public static final String GIANT_INTENTKEY_PROTOCOL_URL = "giant_intentkey_protocol_url";
        public static final String GIANT_INTENTKEY_MOBILE_JSON = "giant_intentkey_mobile_json";
        public static final String GIANT_INTENTKEY_MOBILE_AUTH = "giant_intentkey_mobile_auth";
    }

    /** Values of the SMS "type" parameter. */
    public static class SmsType {
        public static final String GIANT_SMS_REGISTER = "login";
        public static final String GIANT_SMS_BIND_MOBILE = "bind-mobile";
    }
}
