/*
 * Defines numeric IDs for third-party login and share actions plus content-kind codes, and
 * converts between three numbering schemes through strings. Login actions go through
 * getTypeByActionId to a login type code, whose integer value getLoginTagByActionId turns into an
 * "MPlatform" tag. Share actions go through getShareIdByActionType to a share id, which
 * getShareType turns into a tag. For example, ACTION_WX_LOGIN (4) becomes "3" and then
 * "MPlatformWX", while ACTION_QQ_SHARE (2) becomes "3" and then "MPlatformQQ". Each conversion
 * returns an empty string for any input it does not list.
 */
package com.quadania.mobileappsdk.sharesdk;

/**
 * @Description 分享类型。动作种类。
 */
public final class GAShareType {
    /**
     * None of the four conversion methods lists 0, so this action yields an empty string from all
     * of them.
     */
    public static final int ACTION_USER_INFO = 0;
    public static final int ACTION_QQ_LOGIN = 1; //登录
    public static final int ACTION_QQ_SHARE = 2; //分享
    public static final int ACTION_QZONE_SHARE = 3; //分享
    public static final int ACTION_WX_LOGIN = 4; //登录

    public static final int ACTION_WX_SHARE = 5; //分享
    public static final int ACTION_WXMOMENTS_SHARE = 6; //分享
    public static final int ACTION_WX_FAVORITE = 7; //收藏
    public static final int ACTION_WB_LOGIN = 8; //登录
    public static final int ACTION_WB_SHARE = 9; //分享

    public static final int ACTION_GP_LOGIN = 10; //登录
    public static final int ACTION_FB_LOGIN = 11; //登录
    public static final int ACTION_FB_SHARE = 12; //分享
    public static final int ACTION_LINE_LOGIN = 13; //登录
    public static final int ACTION_TWITTER_LOGIN = 14; //登录

    public static final int ACTION_INS_LOGIN = 15; //登录
    public static final int ACTION_GAMM_LOGIN = 16; //登录
    public static final int ACTION_DOUYIN_LOGIN = 17; //登录
    public static final int ACTION_DOUYIN_SHARE = 18; //分享
    public static final int ACTION_LINE_SHARE = 19; //分享


    public static final int ACTION_TWITTER_SHARE = 20; //分享
    public static final int ACTION_QW_LOGIN = 21; //登录
    public static final int ACTION_TAPTAP_LOGIN = 22; //登录
    public static final int ACTION_ZTC_LOGIN = 23; //登录
    public static final int ACTION_FANBOOK_SHARE = 24; //分享

    public static final int ACTION_XHS_SHARE = 25; //分享
    public static final int ACTION_ALI_LOGIN = 26; //登录
    public static final int ACTION_KAKAO_SHARE = 27; //分享
    public static final int ACTION_KAKAO_LOGIN = 28; //登录
    public static final int ACTION_INS_SHARE = 29; //分享

    // keys are the login type codes returned by getTypeByActionId
    public static String getLoginTagByActionId(int actionId) {
        // Pass a type code, not an action constant: both are small integers, so passing
        // ACTION_WX_LOGIN (4) directly returns "MPlatformQQ", while its code "3" returns
        // "MPlatformWX". A login action that has no code from getTypeByActionId has no tag here
        // either.
        String loginType = "";
        switch (actionId) {
            case 3:
                loginType = "MPlatformWX";
                break;
            case 4:
                loginType = "MPlatformQQ";
                break;
            case 5:
                loginType = "MPlatformGP";
                break;
            case 6:
                loginType = "MPlatformFB";
                break;
            case 7:
                loginType = "MPlatformWB";
                break;
            case 9:
                loginType = "MPlatformTT";
                break;
            case 10:
                loginType = "MPlatformLINE";
                break;
            case 12:
                loginType = "MPlatformDY";
                break;
            case 17:
                loginType = "MPlatformWW";
                break;
            case 20:
                loginType = "MPlatformTapTap";
                break;
            case 28:
                loginType = "MPlatformAli";
                break;
            default:
                loginType = "";
                break;

        }
        return loginType;

    }

    /**
     * Only the eleven login actions listed produce a code; ACTION_INS_LOGIN, ACTION_GAMM_LOGIN,
     * ACTION_ZTC_LOGIN, ACTION_KAKAO_LOGIN, ACTION_USER_INFO and every share action return an
     * empty string. Each code returned here has a case in getLoginTagByActionId; for example,
     * ACTION_TAPTAP_LOGIN (22) gives "20", which maps to "MPlatformTapTap".
     */
    public static String getTypeByActionId(int actionId) {
        String loginType = "";
        switch (actionId) {
            case GAShareType.ACTION_WX_LOGIN:
                loginType = "3";
                break;
            case GAShareType.ACTION_QQ_LOGIN:
                loginType = "4";
                break;
            case GAShareType.ACTION_WB_LOGIN:
                loginType = "7";
                break;

            case GAShareType.ACTION_ALI_LOGIN:
                loginType = "28";
                break;

            case GAShareType.ACTION_GP_LOGIN:
                loginType = "5";
                break;
            case GAShareType.ACTION_FB_LOGIN:
                loginType = "6";
                break;

            case GAShareType.ACTION_LINE_LOGIN:
                loginType = "10";
                break;

            case GAShareType.ACTION_TWITTER_LOGIN:
                loginType = "9";
                break;

            case GAShareType.ACTION_DOUYIN_LOGIN:
                loginType = "12";
                break;

            case GAShareType.ACTION_QW_LOGIN:
                loginType = "17";
                break;
            case GAShareType.ACTION_TAPTAP_LOGIN:
                loginType = "20";
                break;
            default:
                loginType = "";
                break;
        }
        return loginType;
    }

    /**
     * Content-kind codes for what is shared, numbered 1 to 7 from text to mini program. They are
     * mutable statics and a separate numbering from the share ids 1 to 13, so the same integer
     * means different things in the two schemes.
     */
    public static int GAShareTypeText = 1;

    public static int GAShareTypeImage = 2;

    public static int GAShareTypeWebPage = 3;

    public static int GAShareTypeVideo = 4;

    public static int GAShareTypeUploadShare = 5;

    public static int GAShareTypeScreenshot = 6;

    public static int GAShareTypeMiniProgram = 7;

    /**
     * Covers all thirteen share actions, each with its own id from 1 to 13. Login actions and
     * ACTION_WX_FAVORITE fall through this switch, which has no default, and return the initial
     * empty string.
     */
    public static String getShareIdByActionType(int actionType) {
        String shareId = "";
        switch (actionType) {
            case GAShareType.ACTION_QQ_SHARE:
                shareId = "3";//QQ
                break;
            case GAShareType.ACTION_QZONE_SHARE:
                shareId = "4";//QQ空间
                break;
            case GAShareType.ACTION_WX_SHARE:
                shareId = "1";//微信
                break;
            case GAShareType.ACTION_WXMOMENTS_SHARE:
                shareId = "2";//朋友圈
                break;
            case GAShareType.ACTION_FB_SHARE:
                shareId = "6";//Facebook
                break;
            case GAShareType.ACTION_LINE_SHARE:
                shareId = "8";//line
                break;
            case GAShareType.ACTION_DOUYIN_SHARE:
                shareId = "7";// 抖音
                break;
            case GAShareType.ACTION_WB_SHARE:
                shareId = "5";// 微博
                break;
            case GAShareType.ACTION_INS_SHARE:
                shareId = "9";// Instagram
                break;
            case GAShareType.ACTION_TWITTER_SHARE:
                shareId = "10";// Twitter
                break;
            case GAShareType.ACTION_FANBOOK_SHARE:
                shareId = "11";// FanBook
                break;
            case GAShareType.ACTION_XHS_SHARE:
                shareId = "12";// 小红书
                break;
            case GAShareType.ACTION_KAKAO_SHARE:
                shareId = "13";// kakao
                break;
        }
        return shareId;
    }

    /**
     * Takes a share id from getShareIdByActionType; every id it can produce, 1 through 13, has a
     * case here, and anything else returns an empty string. For example, ACTION_XHS_SHARE (25)
     * gives "12", which maps to "MPlatformXHS". The tags match the login tags for the same
     * platform even though the keys differ: WX is 1 here but 3 in getLoginTagByActionId.
     */
    public static String getShareType(int type){
        String result = "";
        switch (type){
            case 1:
                result = "MPlatformWX";
                break;
            case 2:
                result = "MPlatformWXMoments";
                break;
            case 3:
                result = "MPlatformQQ";
                break;
            case 4:
                result = "MPlatformQzone";
                break;
            case 5:
                result = "MPlatformWB";
                break;
            case 6:
                result = "MPlatformFB";
                break;
            case 7:
                result = "MPlatformDY";
                break;
            case 8:
                result = "MPlatformLINE";
                break;
            case 9:
                result = "MPlatformINS";
                break;
            case 10:
                result = "MPlatformTT";
                break;
            case 11:
                result = "MPlatformFan";
                 break;
            case 12:
                result = "MPlatformXHS";
                break;
            case 13:
                result = "MPlatformKakao";
                break;
            }
        return result;
    }
}
