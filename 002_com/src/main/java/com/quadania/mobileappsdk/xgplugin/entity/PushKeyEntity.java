/*
 * Holds the credentials a push setup needs as plain strings behind getters and setters: an access
 * ID and key, plus app IDs and keys for three vendor push channels. It is Serializable so a filled
 * instance can be passed in serialized form. Nothing is validated, so each value is whatever its
 * setter last received.
 */
package com.quadania.mobileappsdk.xgplugin.entity;

import java.io.Serializable;

/**
 * 推送服务密匙信息
 */
public class PushKeyEntity implements Serializable {
    /**
     * All seven fields start as null and stay so until set, so a reader must handle null for any
     * channel that was never configured.
     */
    private String access_id;       // 接入 ID
    private String access_key;      // 密钥
    private String hw_app_id;       // 华为 appid
    private String xm_app_id;       // 小米 appid
    private String xm_app_key;      // 小米 appkey
    private String mz_app_id;       // 魅族 appid
    private String mz_app_key;      // 魅族 appkey

    public String getAccess_id() {
        return access_id;
    }

    public void setAccess_id(String access_id) {
        this.access_id = access_id;
    }

    public String getAccess_key() {
        return access_key;
    }

    public void setAccess_key(String access_key) {
        this.access_key = access_key;
    }

    public String getHw_app_id() {
        return hw_app_id;
    }

    public void setHw_app_id(String hw_app_id) {
        this.hw_app_id = hw_app_id;
    }

    public String getXm_app_id() {
        return xm_app_id;
    }

    public void setXm_app_id(String xm_app_id) {
        this.xm_app_id = xm_app_id;
    }

    public String getXm_app_key() {
        return xm_app_key;
    }

    public void setXm_app_key(String xm_app_key) {
        this.xm_app_key = xm_app_key;
    }

    public String getMz_app_id() {
        return mz_app_id;
    }

    public void setMz_app_id(String mz_app_id) {
        this.mz_app_id = mz_app_id;
    }

    public String getMz_app_key() {
        return mz_app_key;
    }

    public void setMz_app_key(String mz_app_key) {
        this.mz_app_key = mz_app_key;
    }
}
