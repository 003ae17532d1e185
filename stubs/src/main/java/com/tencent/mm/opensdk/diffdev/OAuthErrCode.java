// Stand-in for the WeChat OpenSDK (no WeChat app here).
package com.tencent.mm.opensdk.diffdev;

public enum OAuthErrCode {
    WechatAuth_Err_OK(0), WechatAuth_Err_NormalErr(-1), WechatAuth_Err_Timeout(-5), WechatAuth_Err_Cancel(-2);

    private final int code;

    OAuthErrCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
