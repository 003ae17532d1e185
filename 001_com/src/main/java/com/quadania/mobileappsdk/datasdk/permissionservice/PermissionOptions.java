package com.quadania.mobileappsdk.datasdk.permissionservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Texts of PermissionActivity's rationale and denied dialogs, passed as the OPTION_KEY extra.
 */
public class PermissionOptions implements Parcelable {

    private String rationalMessage;
    private String rationalBtn;
    private String deniedMessage;
    private String deniedCloseBtn;
    private String deniedSettingBtn;

    public PermissionOptions() {
    }

    protected PermissionOptions(Parcel in) {
        rationalMessage = in.readString();
        rationalBtn = in.readString();
        deniedMessage = in.readString();
        deniedCloseBtn = in.readString();
        deniedSettingBtn = in.readString();
    }

    public String getRationalMessage() {
        return rationalMessage;
    }

    public String getRationalBtn() {
        return rationalBtn;
    }

    public String getDeniedMessage() {
        return deniedMessage;
    }

    public String getDeniedCloseBtn() {
        return deniedCloseBtn;
    }

    public String getDeniedSettingBtn() {
        return deniedSettingBtn;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rationalMessage);
        dest.writeString(rationalBtn);
        dest.writeString(deniedMessage);
        dest.writeString(deniedCloseBtn);
        dest.writeString(deniedSettingBtn);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PermissionOptions> CREATOR = new Creator<PermissionOptions>() {
        @Override
        public PermissionOptions createFromParcel(Parcel in) {
            return new PermissionOptions(in);
        }

        @Override
        public PermissionOptions[] newArray(int size) {
            return new PermissionOptions[size];
        }
    };
}
