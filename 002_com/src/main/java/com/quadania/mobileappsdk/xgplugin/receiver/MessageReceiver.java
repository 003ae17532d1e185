/*
 * Handles callbacks from the Tencent XG push library and relays them to ApiImpl. A shown
 * notification is wrapped in a PushMessage with last argument 1, forwarded, then reported as
 * arrival with action 1. A clicked notification is reported with action 2. A text message is
 * reported with action 3 and forwarded with last argument 2. The register, unregister and
 * tag-delete callbacks do nothing, and status text built for display goes nowhere because show is
 * empty.
 */
package com.quadania.mobileappsdk.xgplugin.receiver;

import android.content.Context;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.quadania.mobileappsdk.xgplugin.api.ApiImpl;
import com.quadania.mobileappsdk.xgplugin.entity.PushMessage;

/**
 * 必须在AndroidManifest中配置该广播
 */
public class MessageReceiver extends XGPushBaseReceiver {
    public static final String LogTag = "TPushReceiver";
    /**
     * Shared by all callbacks and overwritten just before each upload, so it holds the code of the
     * most recent report: 1 for shown, 2 for clicked, 3 for a text message.
     */
    private int actionType = 0;

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
        if (context == null || notifiShowedRlt == null) {
            return;
        }
        Log.e(LogTag, "" + notifiShowedRlt.toString());
        show(context, "您有1条新消息, " + "通知被展示 ， " + notifiShowedRlt.toString());

        // Building and forwarding are wrapped so an exception there is printed and the arrival
        // report below still runs.
        try {
            PushMessage message = new PushMessage(notifiShowedRlt.getMsgId(), notifiShowedRlt.getTitle(),
                    notifiShowedRlt.getContent(),
                    notifiShowedRlt.getCustomContent(), notifiShowedRlt.getActivity(),
                    notifiShowedRlt.getNotificationActionType(), 1);
            ApiImpl.getInstance().sendPushMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //上报消息到达
        actionType = 1;
        // Reports arrival with the same message ID that was forwarded above.
        ApiImpl.getInstance().getPushRecvUpload(actionType, notifiShowedRlt.getMsgId());
    }


    @Override
    public void onUnregisterResult(Context context, int errorCode) {
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        // Zero is treated as success; any other code is put into the failure text.
        if (errorCode == 0) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
    }


    /**
     * 手机通知栏被点击回调
     */
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult clickedResult) {
        if (context == null || clickedResult == null) {
            return;
        }
        String text = "";
        // Only a click is reported; a deletion builds text only, and any other action type leaves
        // the text empty.
        if (clickedResult.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
            // 通知在通知栏被点击
            text = "通知被打开 :" + clickedResult;
            //上报打开
            actionType = 2;
            ApiImpl.getInstance().getPushRecvUpload(actionType, clickedResult.getMsgId());
        } else if (clickedResult.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
            // 通知被清除
            text = "通知被清除 :" + clickedResult;
        }
        show(context, text);
    }

    /**
     * 通知消息/透传消息接收
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {

        String text = "收到消息:" + message.toString();
        Log.e(LogTag, text);
        show(context, text);
        //上报消息到达
        actionType = 3;
        // Without an ApiImpl instance, both the report and the forward are skipped.
        if (ApiImpl.getInstance() == null) {
            return;
        }
        // No message ID is read from a text message, so 0L is reported in its place.
        ApiImpl.getInstance().getPushRecvUpload(actionType, 0L);

        // No activity or notification action type applies here, so null and -1 are passed, and the
        // last argument is 2 rather than the 1 used for shown notifications.
        PushMessage pushMessage = new PushMessage(0L, message.getTitle(),
                message.getContent(),
                message.getCustomContent(), null, -1, 2);
        ApiImpl.getInstance().sendPushMessage(pushMessage);

    }

    /**
     * The body is empty, so calls have no effect, and status text only appears where it is also
     * logged.
     */
    private void show(Context context, String text) {

    }
}
