// Stand-in for the Getui push SDK's notification message (no Getui SDK here).
package com.igexin.sdk.message;

public class GTNotificationMessage {
    private final String messageId;

    public GTNotificationMessage(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }
}
