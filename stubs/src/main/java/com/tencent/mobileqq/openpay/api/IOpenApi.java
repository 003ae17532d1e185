// Stand-in for the QQ wallet open-pay SDK's API (no QQ wallet SDK here).
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApiV2;

public interface IOpenApi {
    boolean execApi(PayApiV2 api);

    boolean handleIntent(Intent intent, IOpenApiListener listener);
}
