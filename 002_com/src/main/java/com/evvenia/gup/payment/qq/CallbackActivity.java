/*
 * Receives the QQ open-pay result intent and reports the outcome to a payment component loaded
 * through ZTApplication.mPlugin's class loader. Both onCreate and onNewIntent read the static
 * QQ_APPID field from ConstantsUtil by reflection, obtain an IOpenApi for that id and pass the
 * intent to it, with this activity as the listener. onOpenResponse turns the response into a
 * message and a status number, passes them by reflection to PayPlatformSdk.updatePageStatus, and
 * then closes the activity.
 */
package com.evvenia.gup.payment.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponseV2;
import com.quadania.ztgameframework.ZTApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CallbackActivity extends Activity implements IOpenApiListener {

    /**
     * Reassigned on every onCreate and onNewIntent, so it always belongs to the intent being
     * handled most recently.
     */
    public IOpenApi openApi;

    /**
     * 当启动本Activity时回调此方法
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("QQPay", "CallbackActivity:onCreate");
        try {
            // Any failure from here on, such as the class or field not being found, ends in
            // finish() without the intent being handled.
            ClassLoader classLoader = ZTApplication.mPlugin.getClassLoader();
            Field field = classLoader.loadClass("com.evvenia.gup.payment.utils.ConstantsUtil").getDeclaredField("QQ_APPID");
            field.setAccessible(true);
            // QQ_APPID is static, so it is read with a null receiver.
            String app_id = (String) field.get(null);
            Log.d("QQPay", "onCreate() called with: QQ_APPID = [" + app_id + "]");
            openApi = OpenApiFactory.getInstance(this, app_id);
            // Passing this activity as the listener routes the result to onOpenResponse below.
            openApi.handleIntent(getIntent(), CallbackActivity.this);
        } catch (Throwable t) {
            finish();
        }
    }

    /**
     * 处理Intent
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("QQPay", "CallbackActivity:onNewIntent");
        try {
            // Stores the new intent so that later getIntent() calls return it and not the one that
            // first started the activity.
            setIntent(intent);
            ClassLoader classLoader = ZTApplication.mPlugin.getClassLoader();
            Field field = classLoader.loadClass("com.evvenia.gup.payment.utils.ConstantsUtil").getDeclaredField("QQ_APPID");
            field.setAccessible(true);
            String app_id = (String) field.get(null);
            openApi = OpenApiFactory.getInstance(this, app_id);
            openApi.handleIntent(intent, CallbackActivity.this);
        } catch (Throwable t) {
            finish();
        }
    }

    /**
     * 接收结果的回调函数
     */
    @Override
    public void onOpenResponse(BaseResponse resp) {
        Log.d("QQPay", "CallbackActivity:onOpenResponse");
        try {
            ClassLoader classLoader = ZTApplication.mPlugin.getClassLoader();
            Class<?> api = classLoader.loadClass("com.evvenia.gup.payment.api.PayPlatformSdk");
            Method method = api.getMethod("getInstance");
            method.setAccessible(true);
            // getInstance is static, so it is invoked with a null target and returns the shared
            // PayPlatformSdk object.
            Object obj = method.invoke(null);//PayPlatformSdk
            method = api.getMethod("updatePageStatus", String.class, int.class);
            method.setAccessible(true);
            // A null response and a response type other than PayResponseV2 both report 20, but
            // carry different tagged messages.
            if (resp == null) {
                method.invoke(obj, "支付失败(01)", 20);
            } else if (resp instanceof PayResponseV2) {
                PayResponseV2 v2 = (PayResponseV2) resp;
                if (v2.isSuccess()) {
                    method.invoke(obj, "支付成功", 10);
                } else {
                    // Status 50 is used only when retCode is -1. Any other failure reports 20 with
                    // the code appended, for example retCode 5 gives "支付失败5".
                    if (v2.retCode == -1) {
                        method.invoke(obj, "支付失败", 50);
                    } else {
                        method.invoke(obj, "支付失败" + v2.retCode, 20);
                    }
                }
            } else {
                method.invoke(obj, "支付失败(02)", 20);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Placed outside the try block so the activity closes even when the reflective report
        // fails.
        finish();
    }
}
