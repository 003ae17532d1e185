// Stand-in for the Getui push SDK's callback service (no Getui SDK here): the push service starts
// it with an intent per event, and it hands each event to the callbacks below.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

public abstract class GTIntentService extends android.app.IntentService {

    public static final String EXTRA_TYPE = "gt_type";
    public static final int TYPE_CLIENT_ID = 1;
    public static final int TYPE_COMMAND_RESULT = 2;
    public static final int TYPE_NOTIFICATION_ARRIVED = 3;
    public static final int TYPE_NOTIFICATION_CLICKED = 4;
    public static final int TYPE_MESSAGE_DATA = 5;
    public static final int TYPE_ONLINE_STATE = 6;
    public static final int TYPE_SERVICE_PID = 7;

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = this;
        switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
            case TYPE_CLIENT_ID:
                onReceiveClientId(context, intent.getStringExtra("clientId"));
                break;
            case TYPE_COMMAND_RESULT:
                int action = intent.getIntExtra("action", 0);
                String sn = intent.getStringExtra("sn");
                String code = intent.getStringExtra("code");
                GTCmdMessage cmd = action == SetTagCmdMessage.ACTION ? new SetTagCmdMessage(sn, code)
                        : action == BindAliasCmdMessage.ACTION ? new BindAliasCmdMessage(sn, code) : new GTCmdMessage(action);
                onReceiveCommandResult(context, cmd);
                break;
            case TYPE_NOTIFICATION_ARRIVED:
                onNotificationMessageArrived(context, new GTNotificationMessage(intent.getStringExtra("messageId")));
                break;
            case TYPE_NOTIFICATION_CLICKED:
                onNotificationMessageClicked(context, new GTNotificationMessage(intent.getStringExtra("messageId")));
                break;
            case TYPE_MESSAGE_DATA:
                onReceiveMessageData(context, new GTTransmitMessage());
                break;
            case TYPE_ONLINE_STATE:
                onReceiveOnlineState(context, intent.getBooleanExtra("online", false));
                break;
            case TYPE_SERVICE_PID:
                onReceiveServicePid(context, intent.getIntExtra("pid", 0));
                break;
            default:
                break;
        }
    }

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveServicePid(Context context, int pid);
}
