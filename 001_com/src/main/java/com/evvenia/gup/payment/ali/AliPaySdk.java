/*
 * Pays an Alipay order natively. The order string taken from the init parameters is Base64-decoded
 * and handed to PayTask.payV2 on a new thread. The result map is posted back through a Handler,
 * which turns it into a page status through AliPayInterceptor.notifyUI. The order paid is the one
 * supplied at construction; doPay does not read the request object.
 */
package com.evvenia.gup.payment.ali;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.evvenia.gup.payment.base.BasePayStrategy;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.bean.PayResult;
import com.evvenia.gup.payment.ui.web.Router;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.Map;

public class AliPaySdk extends BasePayStrategy {
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_PAY_EMPTY = 2;

    public AliPaySdk(Map<String, String> initParams, Activity activity) {
        super(initParams, activity);
        // The alipaystr value is kept Base64-encoded and decoded only when the payment runs.
        order = initParams.get("alipaystr");
    }

    private String order;

    @Override
    public void doPay(GiantPayReq req) {
        GiantSDKLog.getInstance()
                .i("GiantSdkPayExtend", "AliPaySdk:doPay-alipay dopay");
        doPay(req, null);
    }

    public void doPay(final GiantPayReq req, WebView view) {
        GiantSDKLog.getInstance()
                .i("GiantSdkPayExtend", "AliPaySdk:doPay-alipay dopay baseWeb");
        try {
            // When a WebView is given, the page is told that a native payment has started before
            // the task runs.
            if (view != null)
                Router.getNativePayResult(view, "1");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until Alipay returns, which is why it runs on its own thread rather
                // than the caller's.
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(
                        new String(Base64.decode(order, Base64.DEFAULT)), true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    //Handler 的优先级低于callback
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    try {
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultStatus = payResult.getResultStatus();
                        AliPayInterceptor.notifyUI(activity.getApplicationContext(), resultStatus);
                        Log.d("GiantSdkPayBase", "AliPaySdk:mHandler-payResult" + payResult
                                .toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case SDK_PAY_EMPTY:
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage see the message as well.
            return false;
        }
    });
}
