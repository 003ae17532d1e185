package com.quadania.mobileappsdk.xgplugin.entity;

/**
 * A push message handed to the game: id, title, content, custom content, activity to open,
 * notification action type and kind (1 notification shown, 2 text message).
 */
public class PushMessage {
    private final long msgId;
    private final String title;
    private final String content;
    private final String customContent;
    private final String activity;
    private final int notificationActionType;
    private final int type;

    public PushMessage(long msgId, String title, String content, String customContent, String activity,
                       int notificationActionType, int type) {
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
        this.activity = activity;
        this.notificationActionType = notificationActionType;
        this.type = type;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    public String getActivity() {
        return activity;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }

    public int getType() {
        return type;
    }
}
