/*
 * Acts as a singleton front for payments. init reads config.payment.method from the user info or
 * from the app properties and picks one BasePayStrategy; the lifecycle, pay and query methods
 * forward to it. pay stores the caller's callback and third-party order id. callback reports a
 * final status once, clears the callback, records every non-success status and closes the payment
 * activities. Page-status updates run callBackAliPayOK after a short delay, and it tells a
 * registered WebView fragment the outcome through a JavaScript bridge.
 */
package com.evvenia.gup.payment.api;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.evvenia.gup.payment.base.BasePayResq;
import com.evvenia.gup.payment.base.BasePayStrategy;
import com.evvenia.gup.payment.base.BaseWebDefault;
import com.evvenia.gup.payment.base.CatappultPayStrategy;
import com.evvenia.gup.payment.base.DefaultPayStrategy;
import com.evvenia.gup.payment.base.OverseaPayStrategy;
import com.evvenia.gup.payment.base.ZTHTPayStrategy;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.bean.GiantPayResp;
import com.evvenia.gup.payment.ui.WebPayActivity;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.HashMap;
import java.util.Map;

public final class PayPlatformSdk {

    public PayPlatformSdk() {

    }

    /**
     * Uses the holder-class idiom: the instance is created on the first call, and class loading
     * makes that creation thread-safe. The public constructor still allows separate instances that
     * do not share this state.
     */
    public static PayPlatformSdk getInstance() {
        return Holder.INSTANCE_;
    }
    private static class Holder {
        private static final PayPlatformSdk INSTANCE_ = new PayPlatformSdk();
    }

    /**
     * Chosen by init and reused. It stays null if payType matches no case or if construction
     * throws.
     */
    private BasePayStrategy mCurrentPayStategy;

    /**
     * Static and public. pay sets it and callback clears it after reporting, so each caller
     * receives at most one result.
     */
    public static IPayCallback mIPayCallback;

    private String order3rd;
    private Activity activity;

    // true- h5页面横屏
    private boolean mIsHorizontalScreen;

    /**
     * Stores the activity and initialises the strategy with an empty parameter map; any error is
     * only printed.
     */
    public void initSDK(Activity activity) {
        this.activity = activity;
        try {
            if(mCurrentPayStategy==null){
                init();
            }
            mCurrentPayStategy.init(new HashMap<String, String>(), activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Values "0", "2", "3" and "6" build strategies directly. Values "1", "4", "5" and "7" load
     * classes by name through reflection, so their modules must be on the classpath or a Throwable
     * is logged. An empty or unknown value leaves the strategy unchanged.
     */
    public void init(){
        String payType = "";
        try {
            // When the library instance exists, the method comes from user info; otherwise it
            // comes from the application's properties. A failure here leaves payType empty.
            if(IZTLibBase.getInstance() != null){
                payType = IZTLibBase.getUserInfo().get("config.payment.method");
            }else{
                payType = (String) ZTBaseApplication.getInstance().getZtProps().get("config.payment.method");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        GiantSDKLog.getInstance()
                .i("GiantSdkPayBase", "PayPlatformSdk:initSDK-payType=" + payType);
        try {
            if (TextUtils.equals("0", payType)) {
                mCurrentPayStategy = new DefaultPayStrategy(null);
            } else if (TextUtils.equals("1", payType)) {
                // Loading by name keeps this module free of a compile-time dependency on the store
                // module; a missing class throws and ends in the log below.
                mCurrentPayStategy = (BasePayStrategy) ReflectUtils
                        .reflect("com.evvenia.gup.payment.gp.GpPaySdk")
                        .newInstance(new HashMap()
                        ).get();
            } else if (TextUtils.equals("2", payType)) {
                mCurrentPayStategy = new OverseaPayStrategy(null);
            } else if (TextUtils.equals("3", payType)) {
                mCurrentPayStategy = new ZTHTPayStrategy(null);
            } else if (TextUtils.equals("4", payType)) {
                mCurrentPayStategy = (BasePayStrategy) ReflectUtils
                        .reflect("com.evvenia.gup.payment.onestore.OneStorePaySdk")
                        .newInstance(new HashMap()
                        ).get();
            } else if (TextUtils.equals("5", payType)) {
                mCurrentPayStategy =  (BasePayStrategy) ReflectUtils
                        .reflect("com.evvenia.gup.payment.nowgg.NowPaySdk")
                        .newInstance(new HashMap()
                        ).get();
            } else if (TextUtils.equals("6", payType)) {
                mCurrentPayStategy = new CatappultPayStrategy(null);
            }else if (TextUtils.equals("7", payType)) {
                mCurrentPayStategy =  (BasePayStrategy) ReflectUtils
                        .reflect("com.evvenia.gup.payment.taptap.TapTapPaySdk")
                        .newInstance(new HashMap()
                        ).get();
            }
        } catch (Throwable e) {
            GiantSDKLog.getInstance()
                    .e("GiantSdkPayBase",
                            "PayPlatformSdk:initSDK-" + "支付初始化异常，请检查对接步骤...");
            GiantSDKLog.getInstance().d("GiantSdkPayBase",
                            "请检查\n"
                                    + "1.对接了google支付没有配置google支付的gradle\n"
                                    + "2.对接官方支付，config.payment.method配置的是google支付");
            GiantSDKLog.getInstance().e("GiantSdkPayBase", "Throwable:" + e.getMessage());
        }
    }

    /**
     * req.getProductId is logged first, so a null req throws before anything is stored.
     */
    public void pay(GiantPayReq req, IPayCallback iPayCallback) {
        GiantSDKLog.getInstance()
                .d("GiantSdkPayBase", "PayPlatformSdk:pay-GiantPayReq=" + req.getProductId());
        // The callback and order id are stored before the strategy runs, so a later call to
        // callback can answer this request.
        mIPayCallback = iPayCallback;
        order3rd = req.getOrder3rd();
        mCurrentPayStategy.doPay(req);
    }

    /**
     * 获取支付列表
     */
    public void getPaidList(Map<String, String> params) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "PayPlatformSdk:getPaidList-");
        mCurrentPayStategy.getPaidList(params);
    }

    /**
     * 获取已经支付列表
     */
    public void getAlreadyPayList(Map<String, String> params) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "PayPlatformSdk:getAlreadyPayList-");
        mCurrentPayStategy.getAlreadyPayList(params);
    }

    public void applicationOnCreate(Application application) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "PayPlatformSdk:applicationOnCreate-");
        // Application hooks may run before initSDK, so they choose the strategy on demand.
        if(mCurrentPayStategy==null){
            init();
        }
        mCurrentPayStategy.applicationOnCreate();
    }

    public void attachBaseContext(Context base) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "PayPlatformSdk:attachBaseContext-");
        if(mCurrentPayStategy==null){
            init();
        }
        mCurrentPayStategy.attachBaseContext(base);
    }

    /**
     * This forwarder and the ones below it do not call init, so a strategy must already exist.
     */
    public void onDestroy() {
        mCurrentPayStategy.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        mCurrentPayStategy.onNewIntent(intent);
    }

    public void onCreate(Activity activity) {
        mCurrentPayStategy.onCreate(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCurrentPayStategy.onActivityResult(requestCode, resultCode, data);
    }

    public void makeUp(Map<String, String> params){
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "PayPlatformSdk:makeUp-");
        mCurrentPayStategy.makeUp(params);
    }
    public void querySkuDetailsAsync(Map<String, String> params) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "PayPlatformSdk:querySkuDetailsAsync-");
        mCurrentPayStategy.querySkuDetailsAsync(params);
    }

    public void callback(String msg, int statue) {
        callback(msg, statue, true);
    }

    /**
     * Every status other than 10 is sent as a buried-point event with the message and status
     * joined by "|"; for example, message "timeout" with status 20 gives "timeout|20".
     */
    public void callback(String msg, int statue, boolean isFinish) {
        GiantSDKLog.getInstance()
                .i("GiantSdkPayBase", "PayPlatformSdk:callback-msg=" + msg + ",statue=" + statue +
                        ",isFinish------" + isFinish);

        if(10 != statue){
            try {
                ZTBuriedPoint.clientBuriedPoint8001Now(
                        25,
                        -1,
                        msg+"|"+statue,
                        "2"
                );
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Only the first report after pay reaches the caller: the callback is cleared and
        // isSendmessge is set to false. Later calls still close the activities.
        if (mIPayCallback != null) {
            BasePayResq basePayResq = new GiantPayResp();
            basePayResq.setOrder3rd(order3rd);
            // A null or empty message leaves the response's exception message unset.
            if (!TextUtils.isEmpty(msg)) {
                basePayResq.setExceptionMsg(msg);
            }
            mIPayCallback.onPayResp(statue, basePayResq);
            isSendmessge = false;
            mIPayCallback = null;
        }
        // Closes the web payment screen and the plugin host activity loaded by name. Any failure,
        // such as the class being absent, is ignored.
        try{
            if(ActivityUtils.isActivityExistsInStack(WebPayActivity.class)){
                ActivityUtils.finishActivity(WebPayActivity.class);
            }
            if (IZTLibBase.getInstance().getActivity() != null) {
                Log.d("pay", "callback: getClass-->"+IZTLibBase.getInstance().getActivity().getClass());
            }
            Class cls= Class.forName("com.quadania.mobile.pluhost.ZTPluginActivity");
            Log.d("pay", "callback: cls-->"+cls);
            ActivityUtils.finishActivity(cls);
        }catch (Throwable e){
        }
    }

    /**
     * The message argument is ignored. The status is passed on after a 500 ms sleep on a new
     * thread, so callBackAliPayOK always starts off the UI thread and then posts to it.
     */
    public void updatePageStatus(String msg, int statue) {
        GiantSDKLog.getInstance()
                .d("GiantSdkPayBase", "PayPlatformSdk:updatePageStatus-" + "resultStatus");
        try {
            new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(500);
                        callBackAliPayOK(statue);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private WebView mSdkWebView;

    private Fragment mSdkFragment;

    /**
     * Both must be registered for callBackAliPayOK to notify the page, and the fragment must be a
     * BaseWebDefault.
     */
    public void registerWebView(WebView webView, Fragment sdkFragment) {
        mSdkWebView = webView;
        mSdkFragment = sdkFragment;
    }

    /**
     * Maps the status to a bridge word: 10 gives "done", 60 "doing", 50 "cancel" and anything else
     * "failed". For example, status 20 calls bridgeRedirect('failed','').
     */
    public void callBackAliPayOK(final int statue) {
        GiantSDKLog.getInstance().i("GiantSdkPayBase", "callBackAliPayOK: -" + statue);
        try{
            if (mSdkFragment != null && mSdkFragment instanceof BaseWebDefault) {
                if (mSdkWebView != null) {
                    // Posted to the library's current activity; if that activity is null, the
                    // catch below swallows the exception.
                    IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                GiantSDKLog.getInstance().d("GiantSdkPayBase", "WebPayActivity:onNewIntent-" + "onNewIntent"+ statue);
                                String msg = "failed";
                                if (statue == 10) {
                                    msg = "done";
                                } else if (statue == 60) {
                                    msg = "doing";
                                } else if (statue == 50) {
                                    msg = "cancel";
                                }
                                // The WebView is read again from the fragment just before loading,
                                // so the registered one serves only as the non-null check above.
                                mSdkWebView = ((BaseWebDefault) mSdkFragment).getWebView();
                                mSdkWebView.loadUrl("javascript:bridgeRedirect('" + msg + "','')");
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    Log.e("subPlugin", "callBackAliPayOK: mSdkWebView = " + mSdkWebView);
                }

            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public boolean ismIsHorizontalScreen() {
        return mIsHorizontalScreen;
    }


    private String appid;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getOrder3rd() {
        return order3rd;
    }

    /**
     * Starts true and is set to false once callback has delivered a result; setSendmessge can
     * reset it.
     */
    private boolean isSendmessge = true;

    public boolean isSendmessge() {
        return isSendmessge;
    }

    public void setSendmessge(boolean sendmessge) {
        isSendmessge = sendmessge;
    }

    public void setLog() {

    }

    public void setmIsHorizontalScreen(boolean mIsHorizontalScreen) {
        this.mIsHorizontalScreen = mIsHorizontalScreen;
    }

    /**
     * Volatile so that writes from payment threads are visible to readers on other threads. It
     * starts at 50, the same code notifyUI uses for a cancelled payment.
     */
    private volatile int currentState = 50;

    // 获取当前的支付状态
    public int getCurrentState() {
        return currentState;
    }

    // 设置当前的支付状态
    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    /**
     * Volatile string that is set and read only through its accessors.
     */
    private volatile String dcversion;

    public String getDcversion() {
        return dcversion;
    }

    public void setDcversion(String dcversion) {
        this.dcversion = dcversion;
    }
}
