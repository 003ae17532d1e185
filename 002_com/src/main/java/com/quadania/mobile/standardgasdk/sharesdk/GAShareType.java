/*
 * Constants and lookups for sharing and social login. The GAShareType* fields number the share
 * content kinds 1 to 7, and the ACTION_* codes run from 0x00 to 0x17. getShareType and
 * getTypeByActionId translate an int into a string through an if-chain and return "" for anything
 * not listed.
 */
package com.quadania.mobile.standardgasdk.sharesdk;

/**
 * 分享类型定义类
 */
public final class GAShareType {
    /**
     * These share-kind fields are static but not final, unlike the ACTION_* codes, so they can be
     * reassigned at run time.
     */
    public static int GAShareTypeText = 1;//文本分享

    public static int GAShareTypeImage = 2;//图片分享

    public static int GAShareTypeWebPage = 3;//链接分享

    public static int GAShareTypeVideo = 4;//视频分享

    public static int GAShareTypeUploadShare = 5; //上传分享
    public static int GAShareTypeScreenshot = 6; // 游戏截图

    public static int GAShareTypeMiniProgram = 7; // 分享小程序

    /**
     * Codes are consecutive from 0x00. A new code takes the next free value, and getTypeByActionId
     * knows only the codes it lists.
     */
    public static final int ACTION_USER_INFO = 0x00;

    public static final int ACTION_QQ_LOGIN = 0x01;
    public static final int ACTION_QQ_SHARE = 0x02;
    public static final int ACTION_QZONE_SHARE = 0x03;
    public static final int ACTION_WX_LOGIN = 0x04;
    public static final int ACTION_WX_SHARE = 0x05;
    public static final int ACTION_WXMOMENTS_SHARE = 0x06;
    public static final int ACTION_WX_FAVORITE = 0x07; //微信分享到收藏
    public static final int ACTION_WB_LOGIN = 0x08;
    public static final int ACTION_WB_SHARE = 0x09;
    public static final int ACTION_GP_LOGIN = 0x0a;
    public static final int ACTION_FB_LOGIN = 0x0b;
    public static final int ACTION_FB_SHARE = 0x0c;
    public static final int ACTION_LINE_LOGIN = 0x0d;
    public static final int ACTION_TWITTER_LOGIN = 0x0e;
    public static final int ACTION_INS_LOGIN = 0x0f;
    public static final int ACTION_GAMM_LOGIN = 0x10;
    public static final int ACTION_DOUYIN_LOGIN = 0x11;
    public static final int ACTION_DOUYIN_SHARE = 0x12;
    public static final int ACTION_LINE_SHARE = 0x13;
    public static final int ACTION_TWITTER_SHARE = 0x14;
    public static final int ACTION_QW_LOGIN = 0x15;
    public static final int ACTION_TAPTAP_LOGIN = 0x16;
    public static final int ACTION_ZTC_LOGIN = 0x17;

    /**
     * The numbers here are independent of the ACTION_* codes: 1 gives MPlatformWX although
     * ACTION_QQ_LOGIN is also 1. Values 1 to 8 and 10 have names; 9, 0 and any other value give
     * "".
     */
    public static String getShareType(int action) {
        String type = "";
        if (1 == action) {
            type = "MPlatformWX";
        } else if (2 == action) {
            type = "MPlatformWXMoments";
        } else if (3 == action) {
            type = "MPlatformQQ";
        } else if (4 == action) {
            type = "MPlatformQzone";
        } else if (5 == action) {
            type = "MPlatformWB";
        } else if (6 == action) {
            type = "MPlatformFB";
        } else if (7 == action) {
            type = "MPlatformDY";
        } else if (8 == action) {
            type = "MPlatformLINE";
        } else if (10 == action) {
            type = "MPlatformTT";
        }

        return type;
    }

    /**
     * Maps ten login actions to numeric strings; for example, ACTION_WX_LOGIN (0x04) gives "3" and
     * ACTION_TAPTAP_LOGIN (0x16) gives "20". Share actions and the INS, GAMM and ZTC logins give
     * "".
     */
    public static String getTypeByActionId(int actionId) {
        String typeStr = "";

        if (ACTION_QQ_LOGIN == actionId)
            typeStr = "4";
        else if (ACTION_WX_LOGIN == actionId)
            typeStr = "3";
        else if (ACTION_WB_LOGIN == actionId)
            typeStr = "7";
        else if (ACTION_GP_LOGIN == actionId)
            typeStr = "5";
        else if (ACTION_FB_LOGIN == actionId)
            typeStr = "6";
        else if (ACTION_LINE_LOGIN == actionId)
            typeStr = "10";
        else if (ACTION_TWITTER_LOGIN == actionId)
            typeStr = "9";
        else if (ACTION_DOUYIN_LOGIN == actionId)
            typeStr = "12";
        else if (ACTION_QW_LOGIN == actionId)
            typeStr = "17";
        else if (ACTION_TAPTAP_LOGIN == actionId)
            typeStr = "20";

        return typeStr;
    }
}
