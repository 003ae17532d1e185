/*
 * Mutable holder for one payment order: product, amount and exchange ratio, device and account
 * details, character and zone, and free-form extra data. Instances are either built empty and
 * filled through setters, or built through one 27-argument constructor whose arguments are matched
 * by position. No method validates anything; every setter and the constructor store values as
 * given. Most string fields start as "", while orderId, productId, productName, zoneId, extra and
 * tradeInfo have no initializer and start as null. toString prints most fields, including token
 * and deviceUdid, for logging.
 */
package com.quadania.mobileappsdk.common;

import org.json.JSONObject;

public final  class ZTPayInfo {
    /**
     * No initializer, so this stays null when the no-argument constructor is used and no setter is
     * called.
     */
    private String orderId;
    /**
     * productId shares that default and is likewise null until set.
     */
    private String productId;
    /** 商品名称.*/
    private String productName;
    /** 游戏内货币名称.*/
    private String moneyName = "";
    /** 兑换比例. */
    private int exchangeRatio = 1;
    /** 付款金额.*/
    private int amount;
    /** 是否月卡. */
    private boolean isMonthCard;
    /** 游戏区服信息.*/
    private String zoneId;
    /** for SDK adaptation.*/
    private String adapter = "";
    /**
     * The device, account and game strings below default to "", but the full constructor
     * overwrites them with whatever it is given, including null.
     */
    private String channelId = "";
    private String osType = "";
    private String deviceType = "";
    private String deviceUdid = "";
    private String osVersion = "";
    private String openid = "";
    private String serverName = "";
    private String account = "";
    private String charName = "";
    private String charId = "";
    private String gameId = "";
    private String currency = "";
    private String mpayrecomm = "";
    /**
     * Unlike the other strings, token is initialised explicitly to null.
     */
    private String token = null;
    /**
     * The reference is stored as given, and getJsonExtra returns that same object, so changes to
     * it made by the holder or by the caller are visible to both.
     */
    private JSONObject jsonExtra;
    /** 额外数据. */
    private String extra;
    /**
     * orderType defaults to "" and is not printed by toString.
     */
    private String orderType = "";

    /**
     * No initializer, so null by default; it is also left out of toString.
     */
    private String tradeInfo;

    /**
     * Leaves every field at its declared default: "", 1 for exchangeRatio, false, 0 or null.
     */
    public ZTPayInfo() {
    }

    /**
     * Assigns every field straight from its argument, with no null or range checks, so the
     * declared defaults are lost: passing null for moneyName leaves it null, not "". Because the
     * parameters are positional and most are Strings, swapping two adjacent arguments still
     * compiles and silently stores the wrong values.
     */
    public ZTPayInfo(String orderId,
                     String productId,
                     String productName,
                     String moneyName,
                     int exchangeRatio,
                     int amount,
                     boolean isMonthCard,
                     String zoneId,
                     String adapter,
                     String channelId,
                     String osType,
                     String deviceType,
                     String deviceUdid,
                     String osVersion,
                     String openId,
                     String serverName,
                     String account,
                     String charName,
                     String charId,
                     String gameId,
                     String currency,
                     String mpayrecomm,
                     JSONObject jsonExtra,
                     String token,
                     String orderType,
                     String extra,
                     String tradeInfo) {
        this.orderId = orderId;
        this.productId = productId;
        this.productName = productName;
        this.moneyName = moneyName;
        this.exchangeRatio = exchangeRatio;
        this.amount = amount;
        this.isMonthCard = isMonthCard;
        this.zoneId = zoneId;
        this.adapter = adapter;
        this.channelId = channelId;
        this.osType = osType;
        this.deviceType = deviceType;
        this.deviceUdid = deviceUdid;
        this.osVersion = osVersion;

        // The parameter openId goes into the field openid; the accessors use the lower-case
        // spelling, getOpenid and setOpenid.
        this.openid = openId;
        this.serverName = serverName;
        this.account = account;
        this.charName = charName;
        this.charId = charId;
        this.gameId = gameId;
        this.currency = currency;
        this.mpayrecomm = mpayrecomm;
        this.jsonExtra = jsonExtra;

        // token takes whatever was passed, so it may become non-null here even though its declared
        // default is null.
        this.token = token;
        this.orderType = orderType;
        this.extra = extra;
        this.tradeInfo = tradeInfo;
    }

    public String getTradeInfo() {
        return tradeInfo;
    }

    public void setTradeInfo(String tradeInfo) {
        this.tradeInfo = tradeInfo;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceUdid() {
        return deviceUdid;
    }

    public void setDeviceUdid(String deviceUdid) {
        this.deviceUdid = deviceUdid;
    }

    public String getOsVersion() {
        return osVersion;
    }

    /**
     * The parameter name differs from the field, so the assignment uses this explicitly, although
     * no shadowing occurs.
     */
    public void setOsVersion(String mOsVersion) {
        this.osVersion = mOsVersion;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCharName() {
        return charName;
    }

    public void setCharName(String charName) {
        this.charName = charName;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getAdapter() {
        return adapter;
    }

    public void setAdapter(String adapter) {
        this.adapter = adapter;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * No check is made; zero or a negative amount is stored as given.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getMoneyName() {
        return moneyName;
    }

    public void setMoneyName(String moneyName) {
        this.moneyName = moneyName;
    }

    public int getExchangeRatio() {
        return exchangeRatio;
    }

    /**
     * Accepts any int, including 0, which would replace the default of 1.
     */
    public void setExchangeRatio(int exchangeRatio) {
        this.exchangeRatio = exchangeRatio;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public JSONObject getJsonExtra() {
        return jsonExtra;
    }

    public void setJsonExtra(JSONObject json) {
        this.jsonExtra = json;
    }

    /**
     * The getter is named getIsMonthCard while the setter is setMonthCard, so the two names do not
     * form a matching get/set pair.
     */
    public boolean getIsMonthCard() {
        return isMonthCard;
    }

    public void setMonthCard(boolean isMonthCard) {
        this.isMonthCard = isMonthCard;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getMpayrecomm() {
        return mpayrecomm;
    }

    public void setMpayrecomm(String mpayrecomm) {
        this.mpayrecomm = mpayrecomm;
    }

    public String getCharId() {
        return charId;
    }

    public void setCharId(String charId) {
        this.charId = charId;
    }

    /**
     * Omits mpayrecomm, orderType and tradeInfo. Null string fields print as 'null' inside the
     * quotes, and jsonExtra prints through JSONObject.toString.
     */
    @Override
    public String toString() {
        return "ZTPayInfo{" +
                                   "orderId='" + orderId + '\'' +
                                   ", productId='" + productId + '\'' +
                                   ", productName='" + productName + '\'' +
                                   ", moneyName='" + moneyName + '\'' +
                                   ", exchangeRatio=" + exchangeRatio +
                                   ", amount=" + amount +
                                   ", isMonthCard=" + isMonthCard +
                                   ", zoneId='" + zoneId + '\'' +
                                   ", adapter='" + adapter + '\'' +
                                   ", channelId='" + channelId + '\'' +
                                   ", osType='" + osType + '\'' +
                                   ", deviceType='" + deviceType + '\'' +
                                   ", deviceUdid='" + deviceUdid + '\'' +
                                   ", osVersion='" + osVersion + '\'' +
                                   ", openid='" + openid + '\'' +
                                   ", serverName='" + serverName + '\'' +
                                   ", account='" + account + '\'' +
                                   ", charName='" + charName + '\'' +
                                   ", gameId='" + gameId + '\'' +
                                   ", currency='" + currency + '\'' +
                                   ", charId='" + charId + '\'' +
                                   ", jsonExtra=" + jsonExtra +
                                   ", token='" + token + '\'' +
                                   ", extra='" + extra + '\'' +
                                   '}';
    }
}
