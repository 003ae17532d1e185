// Stand-in for the XG push SDK's "notification shown" result (no XG SDK here).
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushShowedResult {
    private final long msgId;
    private final String title;
    private final String content;
    private final String customContent;
    private final String activity;
    private final int notificationActionType;

    XGPushShowedResult(Intent intent) {
        msgId = intent.getLongExtra("msgId", 0L);
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        customContent = intent.getStringExtra("customContent");
        activity = intent.getStringExtra("activity");
        notificationActionType = intent.getIntExtra("notificationActionType", 0);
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

    @Override
    public String toString() {
        return "XGPushShowedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
                + ", customContent=" + customContent + ", activity=" + activity + "]";
    }
}
