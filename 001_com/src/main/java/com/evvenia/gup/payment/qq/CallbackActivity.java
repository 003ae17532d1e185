/*
 * Receives the result intent of a QQ wallet payment and passes it to the QQ IOpenApi, which calls
 * back onOpenResponse with the parsed response. That response becomes a status message and code on
 * PayPlatformSdk. Both onCreate and onNewIntent build the IOpenApi from the static
 * ConstantsUtil.QQ_APPID. QQPaySdk sets that value from the order before paying, so it must
 * already hold the order's appId when this activity opens.
 */
package com.evvenia.gup.payment.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponseV2;
import com.quadania.mobileappsdk.log.GiantSDKLog;

public class CallbackActivity extends Activity implements  IOpenApiListener {

    IOpenApi openApi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GiantSDKLog.getInstance().d("GiantSdkPayBase","CallbackActivity:onCreate");

        // If building the API or handling the intent fails, the activity just closes and no status
        // is reported.
        try{
            openApi = OpenApiFactory.getInstance(this, ConstantsUtil.QQ_APPID);
            openApi.handleIntent(getIntent(), this);
        }catch (Throwable e){

            finish();

        }

    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GiantSDKLog.getInstance().d("GiantSdkPayBase","CallbackActivity:onNewIntent");

        try{
            // Keeps getIntent() pointing at the newest result rather than the intent that first
            // started the activity.
            setIntent(intent);
            openApi = OpenApiFactory.getInstance(this, ConstantsUtil.QQ_APPID);
            openApi.handleIntent(intent, this);

        }catch (Throwable e){

            finish();

        }
    }
    @Override
    public void onOpenResponse(BaseResponse response) {

        // Default text for the failure branches; success replaces it, and other failures append
        // the return code.
        String result = "支付失败";
        GiantSDKLog.getInstance().d("GiantSdkPayBase","CallbackActivity:onOpenResponse");
        // Finishing first means every branch below closes the activity, including the null case.
        finish();
        if(response == null){
            PayPlatformSdk.getInstance().updatePageStatus("支付失败(01)", 20);
            return;
        }
        if (response instanceof PayResponseV2) {

            PayResponseV2 tempResponse = (PayResponseV2)response;

            if (tempResponse.isSuccess())
            {
                result = "支付成功";
                PayPlatformSdk.getInstance().updatePageStatus(result, 10);
            }
            else if (tempResponse.retCode == -1) // 支付取消
            {
                result = "支付失败";
                // A return code of -1 is reported with code 50 instead of the code 20 used for
                // other failures.
                PayPlatformSdk.getInstance().updatePageStatus(result, 50);
            }
            else
            {
                // Other failures carry the numeric code in the text: a retCode of -2 yields
                // "支付失败-2" with code 20.
                PayPlatformSdk.getInstance().updatePageStatus(result + tempResponse.retCode, 20);
            }
        }
        else
        {
            // A response of any other type is treated as a failure.
            PayPlatformSdk.getInstance().updatePageStatus("支付失败(02)", 20);
        }

    }
}
