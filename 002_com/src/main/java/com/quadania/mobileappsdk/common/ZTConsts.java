package com.quadania.mobileappsdk.common;

public final class ZTConsts {
    public static final String GASDKHTTPKEY = "YOUR_EVVENIA_HTTP_KEY";
    public static final String ENDCOD = "UTF-8";
    public static final String FIRSTINSTALLTIME = "firstInstallTime";

    public static final int QUADANIA_LOGIN = 1;
    public static final int QUADANIA_PAY = 3;
    public static final int QUADANIA_QUIT = 4;
    public static final int QUADANIA_CREATE_ORDER = 19;

    public static final int QUADANIA_TENCENT_QUERY = 21;
    public static final int QUADANIA_QQGROUP = 20;     // 加入QQ群
    public static final int QUADANIA_ANTIADDICTION = 6;
    public static final int QUADANIA_QUERY = 98;

    public static final int QUADANIA_CALLFUNCTION_CODE = 81;
    public static final int QUADANIA_SHARE = 82;    //分享功能
    public static final int QUADANIA_RECORDER_CODE = 83;    //视频分享 开始录制屏幕
    public static final int QUADANIA_VOICE_CODE = 84;   //视频分享 录制声音
    public static final int QUADANIA_BARRAGE_CODE = 85;   //视频分享 开关弹幕

    public static final int QUADANIA_ACCOUNT_BIND = 33;
    public static final int QUADANIA_REALNAME_AUTH = 34;   //实名认证
    public static final int QUADANIA_LOGOUT = 7;   //注销
    public static final int QUADANIA_INIT = 8;   //初始化
    public static final int QUADANIA_SWITCH = 9;   //切换账号
    public static final int QUADANIA_SCANCODE_LOGIN = 25;   //二维码登录
    public static final int QUADANIA_MOBILE_BIND = 22;   //绑定手机号

    public static final int QUADANIA_IMMEDIATE = 100;
    public static final int QUADANIA_WAIGUA = 24;   //外挂防护
    public static final int QUADANIA_CLOSE = 23;
    public static final int QUADANIA_KICKROLES = 99;   //踢角色下线
    public static final int QUADANIA_XG_PUSH = 97;   //信鸽通知栏消息处理

    public static final String LATESTVERSION = "LatestVersion";

    public static final int QUADANIA_OFFLINE_LOGIN = 32;
    // 第三方账号登陆成功
    public static final int QUADANIA_LOGIN_THIRD_PARTY = 38;
    // 第三方账号登陆失败
    public static final int QUADANIA_LOGIN_THIRD_PARTY_ERROR = 39;
    // 第三方账号登陆取消
    public static final int QUADANIA_LOGIN_THIRD_PARTY_CANCEL = 40;


    // 检查是不是第一次激活
    public static final int QUADANIA_NEED_ACTIVE_CHECK = 48;
    // 返回激活结果
    public static final int QUADANIA_ACTIVE_RESULT = 49;
    // 激活界面关闭
    public static final int QUADANIA_ACTIVE_CLOSED = 50;

    public static final long QUADANIA_FOUR = 400;

    // GA获取游戏安全账号列表字段
    public static final int QUADANIA_GA_GETACCOUNT_LIST = 51;

    // GA游戏安全查询账号
    public static final int QUADANIA_GA_QUERY_ACCOUNT = 52;
    // GA游戏安全获取验证码
    public static final int QUADANIA_GA_SENDMOBILE_CODE = 53;

}
