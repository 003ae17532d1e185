// Stand-in for the QQ wallet open-pay SDK's base response (no QQ wallet SDK here).
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {
    public int retCode;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
