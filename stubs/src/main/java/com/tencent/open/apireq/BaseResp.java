// Stand-in for the Tencent QQ Open SDK (no QQ app here).
package com.tencent.open.apireq;

public class BaseResp {
    private final int code;

    public BaseResp(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }
}
