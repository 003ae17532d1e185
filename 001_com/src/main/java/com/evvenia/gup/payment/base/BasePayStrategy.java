/*
 * Shared base for payment strategies, in which subclasses implement doPay. The base holds the pay
 * map and activity, forwards paid-list and SKU queries to ZTBaseUtils, and offers lifecycle hooks
 * that do nothing unless overridden. startIntentPay opens WebPayActivity with a type and extras,
 * and sendRestored reports a restored order through the SDK message channel.
 */
package com.evvenia.gup.payment.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.ui.WebPayActivity;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTBaseUtils;
import com.quadania.mobileappsdk.common.ZTMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付策略模式的父类
 */
public abstract class BasePayStrategy implements IPay {
    protected Map<String, String> payMap;
    protected Activity activity;

    /**
     * Stores neither argument, so payMap and activity stay null until init is called.
     * startIntentPay and any subclass code that uses activity need init first.
     */
    public BasePayStrategy(Map<String, String> payMap) {
    }

    public BasePayStrategy(Map<String, String> payMap, Activity activity) {
        this.payMap = payMap;
        this.activity = activity;
    }

    public void init(Map<String, String> payMap, Activity activity) {
        this.payMap = payMap;
        this.activity = activity;
    }

    public void getPaidList(Map<String, String> payMap) {
        ZTBaseUtils.getPaidList(payMap);
    }

    public void makeUp(Map<String, String> params) {

    }

    public void onNewIntent(Intent intent) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void applicationOnCreate() {

    }

    public void attachBaseContext(Context base) {

    }

    public void onCreate(Activity activity) {

    }

    public void onDestroy() {

    }

    /**
     * Reports one restore whose order, transaction and product ids are all empty strings. If
     * building the message throws, the exception is printed and nothing is sent.
     */
    public void getAlreadyPayList(Map<String, String> payMap) {
        try {
            sendRestored("", "", "");
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** Tells the game that a paid order was restored (message 81, type restore). */
    protected void sendRestored(String orderId, String transactionId, String productId) throws JSONException {
        // The inner msg object holds info, code "0" and the three ids as passed, and it is nested
        // under the outer object. The message itself carries errcode 0 and goes out with the
        // QUADANIA_CALLFUNCTION_CODE call code.
        JSONObject msg = new JSONObject();
        msg.put("info", "恢复成功");
        msg.put("code", "0");
        msg.put("orderId", orderId);
        msg.put("transaction_id", transactionId);
        msg.put("product_id", productId);
        JSONObject object = new JSONObject();
        object.put("type", "restore");
        object.put("msg", msg);

        ZTMessage message = new ZTMessage();
        message.errcode = 0;
        message.setJson_obj(object);
        IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, message);
    }

    public void querySkuDetailsAsync(Map<String, String> payMap) {
        ZTBaseUtils.querySkuDetailsAsync(payMap);
    }

    public abstract void doPay(GiantPayReq giantPayReq);

    /**
     * Extras from bundle are copied first and the type is put afterwards, so a GIANT_PAY_TYPE key
     * inside bundle is replaced by type.
     */
    public void startIntentPay(String type, Bundle bundle) {
        Intent intent = new Intent(activity, WebPayActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra(ConstantsUtil.GIANT_PAY_TYPE, type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);

        // Passing 0 for both animations opens the pay screen with no transition.
        activity.overridePendingTransition(0, 0);
    }
}
