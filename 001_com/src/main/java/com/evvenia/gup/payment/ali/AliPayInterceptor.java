/*
 * Lets Alipay take over H5 payment pages inside a WebView and reports the outcome to the payment
 * platform. payInterceptorWithUrl hands a page URL to an Alipay PayTask. When that payment
 * finishes, notifyUI maps the result code to a page status on PayPlatformSdk, and the WebView is
 * sent to the returned page. The latest PayTask is held weakly so that destroy can dismiss its
 * loading indicator without keeping the task alive.
 */
package com.evvenia.gup.payment.ali;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BaseWeb;

import java.lang.ref.WeakReference;

public class AliPayInterceptor {
    private static final String CHECK_8000 = "8000";
    private static final String FAILE_5000 = "5000";
    private static final String FAILE_6001 = "6001";
    private static final String SUCCESS_9000 = "9000";

    /**
     * Shared across calls; each new interception replaces it, so destroy reaches only the most
     * recent task.
     */
    private static WeakReference<PayTask> mWeakTask;

    public static boolean payInterceptorWithUrl(final BaseWeb baseWeb, final WebView view, String url) {
        final PayTask task = new PayTask(baseWeb.getmActivity());
        mWeakTask = new WeakReference<>(task);
        // 调用H5支付接口，并返回结果页面
        boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
            @Override
            public void onPayResult(final H5PayResultModel result) {
                // 支付结果返回之后，交给本地页面做处理
                final String url = result.getReturnUrl();
                try {
                    // The page status is updated before the return URL is loaded. Any exception in
                    // this block is swallowed, so the callback never throws back into the Alipay
                    // SDK.
                    AliPayInterceptor
                            .notifyUI(baseWeb.getContext().getApplicationContext(), result.getResultCode());

                    if (!TextUtils.isEmpty(url)) {
                        // WebView methods must be called on the UI thread, so the load is posted
                        // to the activity.
                        baseWeb.getmActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.loadUrl(url);
                            }
                        });
                    }
                } catch (Throwable e) {
                }
            }
        });
        return isIntercepted;
    }

    public static void destroy() {
        try {
            if (mWeakTask != null && mWeakTask.get() != null) {
                mWeakTask.get().dismissLoading();
                Log.d("GiantSdkPay", "AliPayInterceptor loading destroy");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Maps Alipay result codes to page statuses: 9000 gives 10, 8000 gives 60, 6001 gives 50, and
     * 5000 or any other code, including null, gives 20. Code 5000 also shows a toast. The message
     * argument passed on is always null.
     */
    public static void notifyUI(Context context, String status) {
        if (TextUtils.equals(status, SUCCESS_9000)) {
            PayPlatformSdk.getInstance()
                    .updatePageStatus(null, 10);
        } else if (TextUtils.equals(status, FAILE_5000)) {
            PayPlatformSdk.getInstance()
                    .updatePageStatus(null, 20);
            try {
                Toast.makeText(context, "点击太快，请休息一下", Toast.LENGTH_SHORT).show(); //5000代表重复点击
            } catch (Throwable e) {
            }
        }
        else if (TextUtils.equals(status, CHECK_8000)) {
            PayPlatformSdk.getInstance()
                    .updatePageStatus(null, 60);
        } else if (TextUtils.equals(status, FAILE_6001)) {
            PayPlatformSdk.getInstance()
                    .updatePageStatus(null, 50);
        } else {
            PayPlatformSdk.getInstance()
                    .updatePageStatus(null, 20);
        }
    }
}
