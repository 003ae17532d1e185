package com.evvenia.gup.payment.bean;

import com.quadania.mobileappsdk.common.ZTPayInfo;

/**
 * 一次支付请求：游戏的订单信息与收银台参数
 */
public class GiantPayReq {
    private ZTPayInfo payInfo;
    private String order3rd;
    private String fee;
    private String pid;
    private String appid;
    private String timestamp;
    private String notify;
    private String uid;
    private String viewtype;
    private String version;
    private String sign;
    private String subject;
    private String paypeople;
    private String key;

    public ZTPayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(ZTPayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public String getProductId() {
        return payInfo == null ? null : payInfo.getProductId();
    }

    public String getOrder3rd() {
        return order3rd;
    }

    public void setOrder3rd(String order3rd) {
        this.order3rd = order3rd;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getNotify() {
        return notify;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getViewtype() {
        return viewtype;
    }

    public void setViewType(String viewtype) {
        this.viewtype = viewtype;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPaypeople() {
        return paypeople;
    }

    public void setPaypeople(String paypeople) {
        this.paypeople = paypeople;
    }

    /** 应用密钥（订单未带 sign 时用于计算签名） */
    public String getKey() {
        return key;
    }
}
