package com.quadania.mobileappsdk.sdk;

/**
 * The logged-in user's data as returned by IZTLibBase.getLoginUserInfo().
 */
public class GiantUserInfo {
    private String accid;
    private int channel;
    private String sign;
    private String token;
    private String entity;
    private String extraData;
    private String gaplaySign;

    public String getAccid() { return accid; }
    public void setAccid(String accid) { this.accid = accid; }
    public int getChannel() { return channel; }
    public void setChannel(int channel) { this.channel = channel; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getEntity() { return entity; }
    public void setEntity(String entity) { this.entity = entity; }
    public String getExtraData() { return extraData; }
    public void setExtraData(String extraData) { this.extraData = extraData; }
    public String getGaplaySign() { return gaplaySign; }
    public void setGaplaySign(String gaplaySign) { this.gaplaySign = gaplaySign; }
}
