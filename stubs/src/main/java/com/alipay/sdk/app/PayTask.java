// Stand-in for the Alipay SDK's PayTask (no Alipay SDK or app here): every payment answers unpaid,
// i.e. the user cancelled (resultStatus 6001), and no return page is given.
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String UNPAID = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", UNPAID);
        result.put("result", "");
        result.put("memo", "unpaid");
        return result;
    }

    public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
        if (callback != null) {
            callback.onPayResult(new H5PayResultModel(UNPAID, ""));
        }
        return true;
    }

    public void dismissLoading() {
    }
}
