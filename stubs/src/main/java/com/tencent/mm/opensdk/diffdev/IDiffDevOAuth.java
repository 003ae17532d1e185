// Stand-in for the WeChat OpenSDK (no WeChat app here).
package com.tencent.mm.opensdk.diffdev;

public interface IDiffDevOAuth {
    boolean auth(String appId, String scope, String noncestr, String timestamp, String signature, OAuthListener listener);

    void removeAllListeners();

    void detach();
}
