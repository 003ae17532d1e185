package com.quadania.mobileappsdk.common;

/**
 * Texts shown to the user for request failures.
 */
public class ZTException {
    public static String ConnectException = "网络连接失败，请检查网络(1001)";
    public static String SocketTimeoutException = "网络连接超时，请稍后重试(1002)";
    public static String SocketException = "网络连接异常，请稍后重试(1003)";
    public static String UnknownHostException = "无法连接服务器，请检查网络(1004)";
    public static String IOException = "网络读写异常，请稍后重试(1005)";
    public static String NullPointerException = "数据异常，请稍后重试(1006)";
    public static String ClassCastException = "数据类型异常，请稍后重试(1007)";
    public static String IllegalArgumentException = "参数异常，请稍后重试(1008)";
    public static String SecurityException = "权限异常，请稍后重试(1009)";
    public static String UnsupportedOperationException = "操作不支持(1010)";
    public static String RuntimeException = "运行异常，请稍后重试(1011)";
    public static String JSONException = "数据解析异常，请稍后重试(1012)";
    public static String SuccessJSONException = "返回数据解析异常，请稍后重试(1013)";

    /** Server failure text: the detail (or the general text) followed by "(code)". */
    public static String ServerFail(String detail, int code) {
        return (detail == null || detail.length() == 0 ? getExceptionStr() : detail) + "(" + code + ")";
    }

    public static String getExceptionStr() {
        return "服务器繁忙，请稍后重试";
    }
}
