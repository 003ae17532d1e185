// Stand-in for the XG push SDK's "notification clicked/cleared" result (no XG SDK here).
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushClickedResult {
    public static final int NOTIFACTION_CLICKED_TYPE = 0;
    public static final int NOTIFACTION_DELETED_TYPE = 2;

    private final long msgId;
    private final int actionType;
    private final String title;
    private final String content;

    XGPushClickedResult(Intent intent) {
        msgId = intent.getLongExtra("msgId", 0L);
        actionType = intent.getIntExtra("actionType", NOTIFACTION_CLICKED_TYPE);
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
    }

    public long getMsgId() {
        return msgId;
    }

    public int getActionType() {
        return actionType;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [msgId=" + msgId + ", actionType=" + actionType + ", title=" + title
                + ", content=" + content + "]";
    }
}
