/*
 * Wraps the Play Billing client as a process-wide singleton that connects, launches in-app or
 * subscription purchases, consumes bought items and queries purchases and product details. build
 * creates the client with this object as the purchase-update listener and starts the connection.
 * Setup, disconnect and purchase results go to two listeners held in static fields, which
 * endConnection clears. A purchase first queries the product's details and then launches the
 * billing flow; the outcome arrives later in onPurchasesUpdated, which maps billing response codes
 * to the SDK's own error codes. Most query methods start a reconnect and return false or cached
 * data when the client is not ready.
 */
package com.evvenia.gup.payment.gp;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 介绍：用于处理支付相关逻辑
 */
public class GoogleBillingUtil implements BillingClientStateListener, PurchasesUpdatedListener {

    private static final String TAG = "GiantSdkPayGP";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile GoogleBillingUtil mGoogleBillingUtil;
    /**
     * Static, so one client is shared by the singleton; it is null until
     * instantiateAndConnectToPlayBillingService runs, and null again after endConnection
     * disconnects a ready client.
     */
    private static BillingClient mBillingClient;
    private boolean isAutoConsumeAsync = true;//是否在购买成功后就进行消耗
    /**
     * Cache filled by queryPurchases; it is returned unchanged when the client is not ready.
     */
    private List<Purchase> purchaseList;//存储已购买列表
    private static OnPurchaseFinishedListener mOnPurchaseFinishedListener;
    private static OnStartSetupFinishedListener mOnStartSetupFinishedListener;
    /**
     * Set when a purchase finds its product details, just before the billing flow is launched.
     */
    private SkuDetails currSkuDetails;

    private GoogleBillingUtil() {
    }

    public static GoogleBillingUtil getInstance() {
        if (mGoogleBillingUtil == null) {
            synchronized (GoogleBillingUtil.class) {
                if (mGoogleBillingUtil == null) {
                    mGoogleBillingUtil = new GoogleBillingUtil();
                }
            }
        }
        return mGoogleBillingUtil;
    }

    /**
     * Must run before any purchase or query. The client is built from the application context
     * rather than the context passed in, and the singleton is returned so listener setters can be
     * chained.
     */
    public GoogleBillingUtil build(Context context) {
        instantiateAndConnectToPlayBillingService(context);
        startConnection();
        return mGoogleBillingUtil;
    }

    public void instantiateAndConnectToPlayBillingService(Context context) {
        // The billing library requires enablePendingPurchases before build, and purchase updates
        // come back to this object's onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(context.getApplicationContext())
                .setListener(this).enablePendingPurchases().build();
    }

    /**
     * Returns false only when no client exists. Otherwise it returns true at once and, if the
     * client is not yet connected, begins an asynchronous connection whose result arrives in
     * onBillingSetupFinished.
     */
    public boolean startConnection() {
        if (mBillingClient == null) {
            GiantSDKLog.getInstance().i(TAG, "GoogleBillingUtil:startConnection-mBillingClient==null");
            return false;
        }
        if (!mBillingClient.isReady()) {
            GiantSDKLog.getInstance().i(TAG, "GoogleBillingUtil:startConnection-isReady false");
            mBillingClient.startConnection(this);
        }
        return true;
    }

    public void endConnection() {
        // Listeners are cleared first, so no setup or purchase callback reaches them after this
        // call.
        mOnPurchaseFinishedListener = null;
        mOnStartSetupFinishedListener = null;
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    public void purchaseInApp(Activity activity, final String skuId, final String orderId, final String openId) {
        purchase(activity, skuId, BillingClient.SkuType.INAPP, orderId, openId);
    }

    public void purchaseSubs(Activity activity, final String skuId, final String orderId, final String openId) {
        purchase(activity, skuId, BillingClient.SkuType.SUBS, orderId, openId);
    }

    /**
     * 购买商品
     *
     * @param activity
     * @param skuId
     * @param skuType
     */
    private void purchase(Activity activity, final String skuId, @BillingClient.SkuType final String skuType, final String orderId, final String openId) {
        // Without a client, the caller is told through onPurchaseError that this payment method is
        // not available.
        if (mBillingClient == null) {
            if (mOnPurchaseFinishedListener != null) {
                mOnPurchaseFinishedListener.onPurchaseError();
            }
            return;
        }
        // A client exists at this point, so startConnection returns true here; it only starts a
        // connection if the client is not ready.
        if (!startConnection()) {
            if (mOnPurchaseFinishedListener != null) {
                mOnPurchaseFinishedListener.onPurchaseFail(11);
            }
            return;
        }

        // A one-item list, so the query asks only for the requested product of the given type.
        List<String> skuList = new ArrayList<>();
        skuList.add(skuId);
        SkuDetailsParams.Builder skuDetailsQuery = SkuDetailsParams.newBuilder();
        skuDetailsQuery.setSkusList(skuList).setType(skuType);
        mBillingClient.querySkuDetailsAsync(skuDetailsQuery.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        // The returned list is searched for the exact id, and only the first match
                        // launches the flow.
                        if (skuId.equals(skuDetails.getSku())) {
                            currSkuDetails = skuDetails;
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails).setObfuscatedAccountId(openId).setObfuscatedProfileId(orderId).build();
                            mBillingClient.launchBillingFlow(activity, billingFlowParams);
                            return;
                        }
                    }
                }
                // Reached when the query fails, returns no list, or has no entry with the
                // requested id. This failure goes through IZTLibBase.sendMessage rather than the
                // purchase listener.
                ZTMessage message = new ZTMessage();
                message.errcode = 23;
                IZTLibBase.getInstance().sendMessage(3, message);//失败
            }
        });
    }

    /**
     * 消耗商品（只有消耗后才能再次购买）
     *
     * @param purchaseData
     */
    public void consumeAsync(String purchaseData, String signature) {
        GiantSDKLog.getInstance().d(TAG, "GoogleBillingUtil:consumeAsync");
        if (mBillingClient == null) {
            return;
        }
        // The Purchase is rebuilt from its JSON and signature only to read the purchase token.
        // Malformed JSON makes the constructor throw; the throw is caught here, and nothing is
        // consumed.
        try {
            Purchase purchase = new Purchase(purchaseData, signature);
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            // MyConsumeResponseListener only logs the result, so callers are not told whether
            // consumption succeeded.
            mBillingClient.consumeAsync(consumeParams, new MyConsumeResponseListener());
        } catch (Throwable e) {
        }
    }

    private class MyConsumeResponseListener implements ConsumeResponseListener {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String outToken) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.i(TAG, "GoogleBillingUtil:onConsumeResponse-suss");
            } else {
                Log.i(TAG, "GoogleBillingUtil:onConsumeResponse" + billingResult.getDebugMessage());
            }
        }
    }

    /**
     * Synchronized like queryPurchases, so concurrent callers do not interleave writes to
     * purchaseList.
     */
    public synchronized List<Purchase> queryPurchasesInApp() {
        return queryPurchases();
    }

    /**
     * 异步查询已购商品
     *
     * @param skuType
     * @param listener
     */
    public boolean queryPurchaseHistoryAsync(final @BillingClient.SkuType String skuType, PurchaseHistoryResponseListener listener) {
        // Returns true only when the query was actually sent. False means there was no client, or
        // a reconnect was started and the caller must retry later.
        if (mBillingClient == null) {
            return false;
        }
        if (!mBillingClient.isReady()) {
            startConnection();
            return false;
        }
        mBillingClient.queryPurchaseHistoryAsync(skuType, listener);
        return true;
    }

    /**
     * 同步返回已购商品列表
     */
    private synchronized List<Purchase> queryPurchases() {
        // With no client this returns null. When the client is not ready it starts connecting and
        // returns the previous cache, which is null on the first call.
        if (mBillingClient == null) {
            return null;
        } else if (!mBillingClient.isReady()) {
            startConnection();
        } else {
            // Reset to an empty list first, so a null result yields an empty list rather than
            // stale purchases.
            purchaseList = new ArrayList<>();
            Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
            if (result != null) {
                purchaseList = result.getPurchasesList();
            }
        }
        return purchaseList;
    }

    /**
     * 已购商品的处理
     */
    private void processPurchases(List<Purchase> purchaseList) {
        for (Purchase purchase : purchaseList) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            }
        }
    }

    /**
     * 异步查询所有可以购买的商品列表，需要等待回调
     */
    public boolean querySkuDetailsAsync(final @BillingClient.SkuType String skuType, final ArrayList<String> skuList, SkuDetailsResponseListener listener) {
        // Returns true when the query is sent and the listener will be called. Otherwise it starts
        // a reconnect and returns false without calling the listener.
        if (mBillingClient != null && mBillingClient.isReady()) {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(skuType);
            mBillingClient.querySkuDetailsAsync(params.build(), listener);
            return true;
        } else {
            startConnection();
        }
        return false;
    }

    /**
     * 如果服务已连接，则执行服务请求
     */
    private void executeServiceRequest(Runnable runnable) {
        // The runnable is not queued: if the client is not ready it is dropped, and only a
        // reconnect is started.
        if (mBillingClient != null && mBillingClient.isReady()) {
            runnable.run();
        } else {
            startConnection();
        }
    }

    /**
     * 检查订阅的支持
     */
    private boolean isSubscriptionSupported() {
        // Callers must make sure a client exists. A disconnected service is reported as
        // unsupported.
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            GiantSDKLog.getInstance().i(TAG, "GoogleBillingUtil:isSubscriptionSupported-SERVICE_DISCONNECTED");
            return false;
        }
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            return true;
        } else {
            GiantSDKLog.getInstance().i(TAG, "GoogleBillingUtil:isSubscriptionSupported-" + billingResult.getDebugMessage());
            return false;
        }
    }

    /**
     * 购买成功后的回调接口
     */
    public interface OnPurchaseFinishedListener {
        void onPurchaseSuccess(List<Purchase> list);

        void onPurchaseFail(int errorCode);

        //没有该支付接口
        void onPurchaseError();
    }

    /**
     * Writes a static field, so every use of the singleton shares this listener; the instance is
     * returned for chaining.
     */
    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        this.mOnPurchaseFinishedListener = listener;
        return mGoogleBillingUtil;
    }

    /**
     * 初始化成功后的回调接口
     */
    public interface OnStartSetupFinishedListener {
        void onSetupSuccess();

        void onSetupFail(int errorCode);

        void onSetupError();
    }

    public OnStartSetupFinishedListener getOnStartSetupFinishedListener() {
        return mOnStartSetupFinishedListener;
    }


    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        this.mOnStartSetupFinishedListener = listener;
        return mGoogleBillingUtil;
    }

    /**
     * BillingClient初始化时Listener回调
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Only the setup listener is told. A failed setup passes the raw billing response code to
        // onSetupFail.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (mOnStartSetupFinishedListener != null) {
                mOnStartSetupFinishedListener.onSetupSuccess();
            }
        } else {
            GiantSDKLog.getInstance().i(TAG, "GoogleBillingUtil:onBillingSetupFinished-" + "初始化失败:" + "code=" + billingResult.getResponseCode() + billingResult.getDebugMessage());
            if (mOnStartSetupFinishedListener != null) {
                mOnStartSetupFinishedListener.onSetupFail(billingResult.getResponseCode());
            }
        }
    }

    /**
     * BillingClient失去连接Listener回调
     */
    @Override
    public void onBillingServiceDisconnected() {
        // A disconnect is reported as onSetupError, and no reconnect is attempted here.
        GiantSDKLog.getInstance().i(TAG, "GoogleBillingUtil:onBillingSetupFinished-" + "初始化失败");
        if (mOnStartSetupFinishedListener != null) {
            mOnStartSetupFinishedListener.onSetupError();
        }
    }

    /**
     * 实现PurchasesUpdatedListener
     * 购买后、取消后等回调
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Without a purchase listener, the result is logged and dropped.
        if (mOnPurchaseFinishedListener == null) {
            GiantSDKLog.getInstance().i(TAG, "GoogleBillingUtil:onPurchasesUpdated-" + "警告:接收到购买回调，但购买商品接口为Null，请设置购买接口。eg:setOnPurchaseFinishedListener()");
            return;
        }
        int responseCode = billingResult.getResponseCode();
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            mOnPurchaseFinishedListener.onPurchaseSuccess(purchases);
        } else {
            // Starts at -1, the value passed on for any response code not matched below, such as
            // OK with a null purchase list. Example: response code 4 becomes 17.
            int errorCode = -1;
            if (-3 == responseCode) {//BILLING_RESPONSE_RESULT_SERVICE_TIMEOUT 服务超时
                errorCode = 22;
            } else if (-2 == responseCode) {
                errorCode = 12;
            } else if (-1 == responseCode) {
                errorCode = 13;
                startConnection();
            } else if (1 == responseCode) {
                errorCode = 14;
            } else if (responseCode == 2) {
                errorCode = 15;
            } else if (responseCode == 3) {
                errorCode = 16;
            } else if (responseCode == 4) {
                errorCode = 17;
            } else if (responseCode == 5) {
                errorCode = 18;
            } else if (responseCode == 6) {
                errorCode = 19;
            } else if (responseCode == 7) {
                errorCode = 20;
            } else if (responseCode == 8) {
                errorCode = 21;
            }
            mOnPurchaseFinishedListener.onPurchaseFail(errorCode);
        }
    }

    /**
     * True only when a client exists and is connected; unlike the query methods, this never starts
     * a connection.
     */
    public boolean isReady() {
        return mBillingClient != null && mBillingClient.isReady();
    }

    public boolean isAutoConsumeAsync() {
        return isAutoConsumeAsync;
    }

    public void setIsAutoConsumeAsync(boolean isAutoConsumeAsync) {
        this.isAutoConsumeAsync = isAutoConsumeAsync;
    }

    public List<Purchase> getPurchaseList() {
        return purchaseList;
    }

    /**
     * Details of the last product whose billing flow was launched, or null before any purchase
     * found its product.
     */
    public SkuDetails getCurrSkuDetails() {
        return currSkuDetails;
    }
}
