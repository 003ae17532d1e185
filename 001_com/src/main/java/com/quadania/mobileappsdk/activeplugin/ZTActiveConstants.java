package com.quadania.mobileappsdk.activeplugin;

import com.quadania.mobileappsdk.common.ZTConsts;

/**
 * Activation server addresses (on the SDK API server of the settings) and toast texts.
 */
public class ZTActiveConstants {
    public static String NEEDACTIVEURI = ZTConsts.Config.CONFIG_SDK_APIS_URL + "/sdk-plugins/api/active/check";
    public static String activeURI = ZTConsts.Config.CONFIG_SDK_APIS_URL + "/sdk-plugins/api/active/activate";

    public static final String SuccessJSONException = "返回数据解析异常，请稍后重试";
    public static final String FailContentNull = "请求失败，返回内容为空";
    public static final String getToastInfoException = "获取提示信息异常";
}
