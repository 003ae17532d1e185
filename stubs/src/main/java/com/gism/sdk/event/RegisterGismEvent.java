// Stand-in for the UC/Alibaba Gism SDK's register event and builder.
package com.gism.sdk.event;

public class RegisterGismEvent {
    private String text = "register";

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return text;
    }

    public static class Builder {
        private final RegisterGismEvent event = new RegisterGismEvent();

        public Builder isRegisterSuccess(boolean success) {
            event.text += " success=" + success;
            return this;
        }

        public Builder registerType(String type) {
            event.text += " type=" + type;
            return this;
        }

        public RegisterGismEvent build() {
            return event;
        }
    }
}
