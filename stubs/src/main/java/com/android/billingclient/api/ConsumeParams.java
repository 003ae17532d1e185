// Stand-in for Google Play Billing (no Play store here).
package com.android.billingclient.api;

public class ConsumeParams {
    String token;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ConsumeParams p = new ConsumeParams();

        public Builder setPurchaseToken(String token) {
            p.token = token;
            return this;
        }

        public ConsumeParams build() {
            return p;
        }
    }
}
