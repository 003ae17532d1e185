// Stand-in for the TapTap TDS SDK (no TapTap app or servers here).
package com.tds.common.entities;

import android.content.Context;

public class TapConfig {
    public Context context;
    public String clientId;
    public String clientToken;
    public String serverUrl;
    public int regionType;

    public static class Builder {
        private final TapConfig c = new TapConfig();

        public Builder withAppContext(Context context) {
            c.context = context;
            return this;
        }

        public Builder withClientId(String clientId) {
            c.clientId = clientId;
            return this;
        }

        public Builder withClientToken(String clientToken) {
            c.clientToken = clientToken;
            return this;
        }

        public Builder withServerUrl(String serverUrl) {
            c.serverUrl = serverUrl;
            return this;
        }

        public TapConfig build() {
            return c;
        }
    }
}
