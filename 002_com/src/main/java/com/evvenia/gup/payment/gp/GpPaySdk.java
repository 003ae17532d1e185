package com.evvenia.gup.payment.gp;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.evvenia.gup.payment.base.BasePayStrategy;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.gp.bean.DBManager;
import com.evvenia.gup.payment.gp.bean.GoogleOrderBean;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Google Play pay (config.payment.method "1", built by name from PayPlatformSdk). The order's
 * product is bought in-app with the order id and open id handed to the billing flow; the result
 * goes to the game as message 3 with GoogleBillingUtil's code (0 paid, 1 pending). A bought or
 * pending purchase is kept in google_pay.db until restore hands it to the game again.
 */
public class GpPaySdk extends BasePayStrategy {

    private static final String TAG = "GiantSdkPayGP";

    public GpPaySdk(Map<String, String> payMap) {
        super(payMap);
    }

    @Override
    public void doPay(GiantPayReq giantPayReq) {
        ZTPayInfo info = giantPayReq.getPayInfo();
        final String skuId = giantPayReq.getProductId();
        final String orderId = info == null ? null : info.getOrderId();
        final String openId = info == null ? null : info.getOpenid();
        GiantSDKLog.getInstance().d(TAG, "GpPaySdk:doPay-sku=" + skuId + ",orderId=" + orderId);
        final GoogleBillingUtil billing = GoogleBillingUtil.getInstance();
        billing.setOnPurchaseFinishedListener(new GoogleBillingUtil.OnPurchaseFinishedListener() {
            @Override
            public void onPurchaseSuccess(List<Purchase> list) {
                for (Purchase purchase : list) {
                    GoogleOrderBean bean = new GoogleOrderBean();
                    bean.setUid(openId);
                    // Without the game's order id the row is kept under the Play order id, so that
                    // restore can find and remove it.
                    bean.setOrderId(TextUtils.isEmpty(orderId) ? playOrderId(purchase.getOriginalJson()) : orderId);
                    bean.setINAPP_PURCHASE_DATA(purchase.getOriginalJson());
                    bean.setINAPP_DATA_SIGNATURE(purchase.getSignature());
                    DBManager.getInstance(activity.getApplicationContext()).add(bean);
                    boolean paid = purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
                    if (paid && billing.isAutoConsumeAsync()) {
                        billing.consumeAsync(purchase.getOriginalJson(), purchase.getSignature());
                    }
                    sendPayResult(paid ? 0 : 1, bean);
                }
            }

            @Override
            public void onPurchaseFail(int errorCode) {
                sendPayResult(errorCode, null);
            }

            @Override
            public void onPurchaseError() {
                sendPayResult(-1, null);
            }
        });
        // The setup listener stays set on the shared util, so it is dropped once this pay has
        // used it: a later reconnect must not launch the purchase again.
        billing.setOnStartSetupFinishedListener(new GoogleBillingUtil.OnStartSetupFinishedListener() {
            @Override
            public void onSetupSuccess() {
                billing.setOnStartSetupFinishedListener(null);
                billing.purchaseInApp(activity, skuId, orderId, openId);
            }

            @Override
            public void onSetupFail(int errorCode) {
                billing.setOnStartSetupFinishedListener(null);
                sendPayResult(-1, null);
            }

            @Override
            public void onSetupError() {
                billing.setOnStartSetupFinishedListener(null);
                sendPayResult(-1, null);
            }
        });
        billing.build(activity);
    }

    private static String playOrderId(String purchaseData) {
        try {
            return new JSONObject(purchaseData).optString("orderId");
        } catch (Exception e) {
            return "";
        }
    }

    private static void sendPayResult(int errcode, GoogleOrderBean order) {
        ZTMessage message = new ZTMessage();
        message.errcode = errcode;
        if (order != null) {
            message.put("orderId", order.getOrderId());
            message.put("INAPP_PURCHASE_DATA", order.getINAPP_PURCHASE_DATA());
            message.put("INAPP_DATA_SIGNATURE", order.getINAPP_DATA_SIGNATURE());
        }
        IZTLibBase.getInstance().sendMessage(3, message);
    }

    /**
     * Restore: each stored order of the logged-in account goes to the game as message 81 "restore"
     * and leaves the store; with none stored (or no account logged in), the base class's answer.
     */
    @Override
    public void getAlreadyPayList(Map<String, String> payMap) {
        String accid = IZTLibBase.getUserInfo().get("accid");
        DBManager store = DBManager.getInstance(activity.getApplicationContext());
        List<GoogleOrderBean> orders = TextUtils.isEmpty(accid) ? new ArrayList<GoogleOrderBean>() : store.queryByUid(accid);
        if (orders.isEmpty()) {
            super.getAlreadyPayList(payMap);
            return;
        }
        for (GoogleOrderBean order : orders) {
            try {
                JSONObject data = new JSONObject(order.getINAPP_PURCHASE_DATA());
                sendRestored(order.getOrderId(), data.optString("orderId"), data.optString("productId"));
                store.deleteByOrderId(order.getOrderId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
