// Stand-in for the QQ wallet open-pay SDK's pay response (no QQ wallet SDK here).
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponseV2 extends BaseResponse {
}
