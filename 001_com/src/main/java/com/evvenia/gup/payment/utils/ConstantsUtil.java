package com.evvenia.gup.payment.utils;

import com.quadania.mobileappsdk.common.IZTLibBase;

/**
 * 支付模块的常量
 */
public class ConstantsUtil {
    /** WebPayActivity 的页面类型 ("0" 收银台, "1" 海外, "2" ZTHT) */
    public static String GIANT_PAY_TYPE = "giant_pay_type";
    /** QQ钱包的appId，由 QQPaySdk 写入，CallbackActivity 读取 */
    public static String QQ_APPID;

    public static class URL {
        /** 当前使用的收银台地址 */
        public static String BASIC_URL_NOW = "https://pay.vendor.example/app";
        /** 备用收银台地址 (back_pay_host) */
        public static String BASIC_URL_B = "https://sdk.ball.pay.example/app";

        /** The cashier: the pay server of the SDK settings (config.server.pay) + "/app". */
        public static String cashier() {
            String pay = IZTLibBase.getUserInfo().get("config.server.pay");
            return pay == null || pay.isEmpty() ? "https://pay.vendor.example/app" : pay + "/app";
        }
    }
}
