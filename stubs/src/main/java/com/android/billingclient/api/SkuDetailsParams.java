// Stand-in for Google Play Billing (no Play store here).
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    List<String> skus;
    String type;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams p = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) {
            p.skus = skus;
            return this;
        }

        public Builder setType(String type) {
            p.type = type;
            return this;
        }

        public SkuDetailsParams build() {
            return p;
        }
    }
}
