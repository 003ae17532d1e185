// Stand-in for the QQ wallet open-pay SDK's pay request (no QQ wallet SDK here).
package com.tencent.mobileqq.openpay.data.pay;

import android.text.TextUtils;

public class PayApiV2 {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String callbackScheme;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String qqSign;
    public String signType;
    public String qqSignType;
    public String extData;
    public String transaction;
    public String packageName;

    public boolean checkParams() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(partnerId) && !TextUtils.isEmpty(prepayId)
                && !TextUtils.isEmpty(callbackScheme) && !TextUtils.isEmpty(nonceStr)
                && !TextUtils.isEmpty(timeStamp) && !TextUtils.isEmpty(sign);
    }
}
