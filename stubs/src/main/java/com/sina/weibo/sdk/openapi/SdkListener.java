// Stand-in for the Sina Weibo SDK (no Weibo app here).
package com.sina.weibo.sdk.openapi;

public interface SdkListener {
    void onInitSuccess();

    void onInitFailure(Exception e);
}
