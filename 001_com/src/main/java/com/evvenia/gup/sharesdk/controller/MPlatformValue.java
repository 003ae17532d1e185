package com.evvenia.gup.sharesdk.controller;

import android.text.TextUtils;

/**
 * 一个平台在 assets/mars_share_sdk.xml 中的配置
 */
public class MPlatformValue {
    private int mId;
    private int mSortId;
    private String mName;
    private String mAppID_Share;
    private String mMShotSharingSwitch;
    private String mVideoSharingSwitch;

    public void parseValue(String platformName) {
        mName = platformName;
        mId = toInt(MPlatformReflect.getPlatformData(platformName, MPlatform.MARS_ID));
        mSortId = toInt(MPlatformReflect.getPlatformData(platformName, MPlatform.MARS_SORTID));
        mAppID_Share = MPlatformReflect.getPlatformData(platformName, MPlatform.MARS_APPID_SHARE);
        mMShotSharingSwitch = MPlatformReflect.getPlatformData(platformName, MPlatform.MARS_SHOT_SWITCH);
        mVideoSharingSwitch = MPlatformReflect.getPlatformData(platformName, MPlatform.MARS_VIDEO_SWITCH);
    }

    private static int toInt(String s) {
        try {
            return TextUtils.isEmpty(s) ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getmId() {
        return mId;
    }

    public int getmSortId() {
        return mSortId;
    }

    public String getmName() {
        return mName;
    }

    public String getmAppID_Share() {
        return mAppID_Share;
    }

    public String getmMShotSharingSwitch() {
        return mMShotSharingSwitch;
    }

    public String getmVideoSharingSwitch() {
        return mVideoSharingSwitch;
    }
}
