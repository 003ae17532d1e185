// Stand-in for the UC/Alibaba Gism SDK's pay event and builder.
package com.gism.sdk.event;

public class PayGismEvent {
    private String text = "pay";

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return text;
    }

    public static class Builder {
        private final PayGismEvent event = new PayGismEvent();

        public Builder payAmount(float amount) {
            event.text += " amount=" + amount;
            return this;
        }

        public Builder contentName(String name) {
            event.text += " name=" + name;
            return this;
        }

        public Builder contentNum(int num) {
            event.text += " num=" + num;
            return this;
        }

        public Builder isPaySuccess(boolean success) {
            event.text += " success=" + success;
            return this;
        }

        public PayGismEvent build() {
            return event;
        }
    }
}
