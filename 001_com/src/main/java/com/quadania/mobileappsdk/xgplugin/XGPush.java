package com.quadania.mobileappsdk.xgplugin;

import android.content.Context;

import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushManager;

import java.util.Map;

/**
 * XG push plugin, reached by reflection: registers the device at application start, binds the
 * game account, and adds/cancels local notifications (results come to
 * xgplugin.receiver.MessageReceiver).
 */
public class XGPush {

    private static XGPush instance;
    private Context mContext;

    public static synchronized XGPush getInstance() {
        if (instance == null) {
            instance = new XGPush();
        }
        return instance;
    }

    public void attachBaseContext(Context base) {
        mContext = base;
        XGPushManager.registerPush(base);
    }

    public void bindAccount(String account) {
        XGPushManager.bindAccount(mContext, account);
    }

    /**
     * Keys: id (notification id), title, content, custom_content, date (yyyyMMdd), hour, min.
     */
    public void addLocalNotification(Map<String, String> paramMap) {
        XGLocalMessage message = new XGLocalMessage();
        if (paramMap.get("id") != null) {
            message.setNotificationId(Integer.parseInt(paramMap.get("id")));
        }
        message.setTitle(paramMap.get("title"));
        message.setContent(paramMap.get("content"));
        message.setCustomContent(paramMap.get("custom_content"));
        message.setDate(paramMap.get("date"));
        message.setHour(paramMap.get("hour"));
        message.setMin(paramMap.get("min"));
        XGPushManager.addLocalNotification(mContext, message);
    }

    public void cancelNotification(Integer notificationId) {
        XGPushManager.cancelNotifaction(mContext, notificationId);
    }
}
