// Stand-in for the XG push SDK's base receiver (no XG SDK here): turns the push events that the
// stand-in XGPushManager (or a test, as the push service) broadcasts into the callbacks below.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    /** Action of the push events; the app's receiver is registered for it in the manifest. */
    public static final String ACTION = "com.tencent.android.tpush.STANDIN_EVENT";
    public static final String EXTRA_TYPE = "xg_type";
    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_SHOWED = 2;
    public static final int TYPE_CLICKED = 3;
    public static final int TYPE_TEXT = 4;

    static Intent event(Context context, int type) {
        return new Intent(ACTION).setPackage(context.getPackageName()).putExtra(EXTRA_TYPE, type);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
            case TYPE_REGISTER:
                onRegisterResult(context, intent.getIntExtra("errorCode", 0), new XGPushRegisterResult(intent));
                break;
            case TYPE_SHOWED:
                onNotifactionShowedResult(context, new XGPushShowedResult(intent));
                break;
            case TYPE_CLICKED:
                onNotifactionClickedResult(context, new XGPushClickedResult(intent));
                break;
            case TYPE_TEXT:
                onTextMessage(context, new XGPushTextMessage(intent));
                break;
            default:
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
