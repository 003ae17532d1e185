/*
 * Implements the order model on top of the event bus. pay stores the caller's listener and opens
 * the payment web page for a result. onActivityResult later reports that page's outcome to the
 * stored listener. The two methods share mH5PayListener: pay sets it, and the first result with
 * request code 0 consumes it. Order events are received but only logged.
 */
package com.quadania.arch.plg.sdk.common.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quadania.arch.plg.common.eventbus.OnZTActivityResultEvent;
import com.quadania.arch.plg.common.eventbus.ZTOrderEvent;
import com.quadania.arch.plg.common.mod.BaseModel;
import com.quadania.arch.plg.common.mod.order.IOrderModel;
import com.quadania.arch.plg.common.mod.order.IPayListener;
import com.quadania.arch.plg.common.mod.order.Order;
import com.quadania.arch.plg.eventbus.core.EventBus;
import com.quadania.arch.plg.pay.PayWebPage;
import com.quadania.arch.plg.sdk.common.order.eventbus.OrderEventBusIndex;

import java.util.HashMap;
import java.util.Map;

public class OrderModelImpl extends BaseModel implements IOrderModel {
    private static final String TAG = "OrderModelImpl";

    private boolean isAppPay;
    private IPayListener mH5PayListener;

    public OrderModelImpl(Context context) {
        super(context);
        // The index is added before register so that the bus can look up this class's subscriber
        // methods in it.
        EventBus.getDefault().addIndex(new OrderEventBusIndex());
        EventBus.getDefault().register(this);
    }

    /**
     * 回调失败后打开支付 webview。
     */
    @Override
    public void pay(Activity activity, Order curOrder, IPayListener listener) {

        Log.i(TAG, "支付信息：" + "isAppPay:" + isAppPay + " order:" + curOrder.toString());
        Map<String, String> params = new HashMap<>();
        // The listener is stored before the immediate onFailure call, so it stays pending and can
        // get a second callback from the page's result.
        mH5PayListener = listener;
        listener.onFailure(-88, "pay failed");
        Log.i(TAG, "打开支付webview url：" + "http://www.baidu.com");
        Intent intent = new Intent(activity, PayWebPage.class);
        intent.putExtra("url", "http://www.baidu.com");
        // Request code 0 is the value onActivityResult checks for, so both places must change
        // together.
        activity.startActivityForResult(intent, 0);
    }

    //处理app支付回调
    public void onActivityResult(OnZTActivityResultEvent event) {
        // Runs for every activity result posted on the bus; only request code 0 is reported to the
        // pending listener, once. isAppPay is never assigned in this class, so it stays false.
        Log.i(TAG, "order mod receive on activity result event!");
        Log.i(TAG, "isAppPay: " + isAppPay + " requestCode: " + event.getRequestCode() + " resultCode: " + event.getResultCode());
        if (isAppPay || mH5PayListener == null || event.getRequestCode() != 0) {
            return;
        }
        IPayListener listener = mH5PayListener;
        // The field is cleared before the listener is notified, so a later result cannot reach the
        // same listener twice.
        mH5PayListener = null;
        // RESULT_OK becomes onSuccess; any other result code, such as a cancel, becomes onFailure
        // with code 1.
        if (event.getResultCode() == Activity.RESULT_OK) {
            listener.onSuccess();
        } else {
            listener.onFailure(1, "failed to");
        }
    }

    public void onMOrderEvent(ZTOrderEvent event) {
        Log.i(TAG, "onMOrderEvent mod onMOrderEvent on activity result event!");
    }
}
