// Stand-in for the Douyin (aweme) open SDK (no Douyin app here).
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp {
    public int errorCode;
    public String errorMsg;

    public abstract int getType();

    public boolean isSuccess() {
        return errorCode == 0;
    }

    @Override
    public String toString() {
        return "type=" + getType() + ", errorCode=" + errorCode + ", errorMsg=" + errorMsg;
    }
}
