// Stand-in for the XG push SDK's manager (no XG push service here): registration and local
// notifications are handed to the app's XGPushBaseReceiver by broadcast, as the push service would.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class XGPushManager {

    private static final String CHANNEL = "xg_local";
    private static final String TOKEN = UUID.randomUUID().toString().replace("-", "");
    private static final Map<Integer, Runnable> pending = new HashMap<>();
    private static String account;

    public static void registerPush(Context context) {
        Intent intent = XGPushBaseReceiver.event(context, XGPushBaseReceiver.TYPE_REGISTER)
                .putExtra("token", TOKEN).putExtra("account", account);
        context.sendBroadcast(intent);
    }

    public static void bindAccount(Context context, String account) {
        XGPushManager.account = account;
        registerPush(context);
    }

    public static void addLocalNotification(final Context context, final XGLocalMessage message) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                pending.remove(message.notificationId);
                show(context, message);
            }
        };
        cancelNotifaction(context, message.notificationId);
        pending.put(message.notificationId, show);
        new Handler(Looper.getMainLooper()).postDelayed(show, Math.max(0, message.triggerTime() - System.currentTimeMillis()));
    }

    public static void cancelNotifaction(Context context, int id) {
        Runnable r = pending.remove(id);
        if (r != null) {
            new Handler(Looper.getMainLooper()).removeCallbacks(r);
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    private static Intent event(Context context, int type, XGLocalMessage m) {
        return XGPushBaseReceiver.event(context, type).putExtra("msgId", (long) m.notificationId)
                .putExtra("title", m.title).putExtra("content", m.content).putExtra("customContent", m.customContent);
    }

    private static void show(Context context, XGLocalMessage m) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        Intent click = event(context, XGPushBaseReceiver.TYPE_CLICKED, m).putExtra("actionType", XGPushClickedResult.NOTIFACTION_CLICKED_TYPE);
        Intent delete = event(context, XGPushBaseReceiver.TYPE_CLICKED, m).putExtra("actionType", XGPushClickedResult.NOTIFACTION_DELETED_TYPE);
        builder.setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle(m.title).setContentText(m.content)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, 2 * m.notificationId, click, flags))
                .setDeleteIntent(PendingIntent.getBroadcast(context, 2 * m.notificationId + 1, delete, flags));
        nm.notify(m.notificationId, builder.build());
        context.sendBroadcast(event(context, XGPushBaseReceiver.TYPE_SHOWED, m).putExtra("notificationActionType", 1));
    }
}
