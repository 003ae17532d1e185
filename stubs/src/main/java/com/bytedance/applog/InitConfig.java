// Stand-in for the ByteDance AppLog SDK's settings object.
package com.bytedance.applog;

public class InitConfig {
    final String appId, channel;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int config) {
    }

    public void setAutoTrackEnabled(boolean enabled) {
    }

    public void setLogEnable(boolean enabled) {
    }

    public void setLogger(ILogger logger) {
    }

    public void setEnablePlay(boolean enabled) {
    }
}
