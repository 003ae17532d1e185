/*
 * Holds one feedback submission as fourteen string fields, each of them a key that feedBackNoUI
 * reads from its map. Every field defaults to "", except notify_type, which defaults to "0". The
 * bean moves between components either as a Parcel, through writeToParcel and the Parcel
 * constructor, or as JSON, through the Gson helpers. Parcel strings are positional, so the write
 * order and the read order must stay identical.
 */
package com.quadania.mobileappsdk.sdk.report;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * 游戏提交的反馈数据
 *
 */
public class ReportBean  implements Parcelable {

    /**
     * These initializers run in the no-arg constructor, so a bean built in code or by Gson from
     * JSON that lacks these keys has "" instead of null.
     */
    private String zone_id = "";
    private String zone_name = "";
    private String role_id = "";
    private String role_name = "";
    private String feedaccount = "";
    private String feedtype = "";
    private String feedcontent = "";

    private String feedScreenshot = ""; //游戏截屏
    private String feedImgaeMax = "";

    /** 提交通知方式 */
    private String notify_type = "0";

    /** 目标用户的openid */
    private String target_openid = "";

    /** 目标用户的角色ID */
    private String target_role_id = "";

    /** 目标用户的角色名字 */
    private String target_role_name = "";

    /** 反馈的类型 */
    private String feedback_type= "";

    /**
     * Gson uses this constructor when deserializing, which keeps the field defaults for keys the
     * JSON omits.
     */
    public ReportBean(){

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side only would shift every later value into the wrong field. A null that was
     * written comes back as null and replaces the default.
     */
    public ReportBean(Parcel source){

        zone_id = source.readString();
        zone_name = source.readString();
        role_id = source.readString();
        role_name = source.readString();
        feedaccount = source.readString();
        feedtype = source.readString();
        feedcontent = source.readString();

        feedScreenshot = source.readString();

        feedImgaeMax = source.readString();

        notify_type = source.readString();

        target_openid = source.readString();
        target_role_id = source.readString();
        target_role_name = source.readString();

        feedback_type = source.readString();
    }

    public String getZone_id() {
        return zone_id;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    public String getZone_name() {
        return zone_name;
    }

    public void setZone_name(String zone_name) {
        this.zone_name = zone_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getFeedaccount() {
        return feedaccount;
    }

    public void setFeedaccount(String feedaccount) {
        this.feedaccount = feedaccount;
    }

    public String getFeedtype() {
        return feedtype;
    }

    public void setFeedtype(String feedtype) {
        this.feedtype = feedtype;
    }

    public String getFeedcontent() {
        return feedcontent;
    }

    public void setFeedcontent(String feedcontent) {
        this.feedcontent = feedcontent;
    }

    public String getFeedScreenshot() {
        return feedScreenshot;
    }

    public void setFeedScreenshot(String feedScreenshot) {
        this.feedScreenshot = feedScreenshot;
    }

    public String getFeedImgaeMax() {
        return feedImgaeMax;
    }

    public void setFeedImgaeMax(String feedImgaeMax) {
        this.feedImgaeMax = feedImgaeMax;
    }

    public String getNotify_type() {
        return notify_type;
    }

    public void setNotify_type(String notify_type) {
        this.notify_type = notify_type;
    }

    public String getTarget_openid() {
        return target_openid;
    }

    public void setTarget_openid(String target_openid) {
        this.target_openid = target_openid;
    }

    public String getTarget_role_id() {
        return target_role_id;
    }

    public void setTarget_role_id(String target_role_id) {
        this.target_role_id = target_role_id;
    }

    public String getTarget_role_name() {
        return target_role_name;
    }

    public void setTarget_role_name(String target_role_name) {
        this.target_role_name = target_role_name;
    }

    public String getFeedback_type() {
        return feedback_type;
    }

    public void setFeedback_type(String feedback_type) {
        this.feedback_type = feedback_type;
    }

    /**
     * Gson serializes fields by their names, for example {"zone_id":"",...,"notify_type":"0",...},
     * and null fields are left out by default.
     */
    public static String objectToString(ReportBean order) {
        return new Gson().toJson(order);
    }

    /**
     * Keys missing from the JSON keep their constructor defaults, and malformed JSON makes Gson
     * throw.
     */
    public static ReportBean StringToOjbect(String orderJsonString) {
        return new Gson().fromJson(orderJsonString, ReportBean.class);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the bean holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Must match the read order in ReportBean(Parcel): the seven basic fields, then
        // feedScreenshot, feedImgaeMax, notify_type, the three target fields and feedback_type.
        dest.writeString(zone_id);
        dest.writeString(zone_name);
        dest.writeString(role_id);
        dest.writeString(role_name);
        dest.writeString(feedaccount);
        dest.writeString(feedtype);
        dest.writeString(feedcontent);
        dest.writeString(feedScreenshot);
        dest.writeString(feedImgaeMax);

        dest.writeString(notify_type);

        dest.writeString(target_openid);
        dest.writeString(target_role_id);
        dest.writeString(target_role_name);

        dest.writeString(feedback_type);
    }

    /**
     * Android looks up this static CREATOR field to rebuild beans from a Parcel, and newArray lets
     * it create typed arrays of them.
     */
    public static final Parcelable.Creator<ReportBean> CREATOR = new Parcelable.Creator<ReportBean>() {

        @Override
        public ReportBean createFromParcel(Parcel source) {
            return new ReportBean(source);
        }

        @Override
        public ReportBean[] newArray(int size) {
            return new ReportBean[size];
        }
    };
}
