package com.evvenia.gup.mvpBean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A passport account: the "account" object of a login reply plus what the SDK keeps with it
 * (auth code, token, login count). type: 0 guest, 1 passport, 2 mobile, 3 WeChat, 4 QQ, ...
 */
public class AccountBean implements Serializable {
    public String uid;
    public String view_name;
    public String mobile;
    public String account;
    public String nationcode;
    public int type;
    public String stk;
    public String authCode;
    public String token;
    public int loginCount;
    public boolean commonUse;
    private transient JSONObject channel_info;

    public String getUid() {
        return uid;
    }

    public String getView_name() {
        return view_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAccount() {
        return account;
    }

    public String getNationcode() {
        return nationcode;
    }

    public int getType() {
        return type;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public JSONObject getChannel_info() {
        return channel_info;
    }

    public void setChannel_info(JSONObject channel_info) {
        this.channel_info = channel_info;
    }

    public boolean isCommonUse() {
        return commonUse;
    }

    public void setCommonUse(boolean commonUse) {
        this.commonUse = commonUse;
    }
}
