// Stand-in for the Douyin (aweme) open SDK (no Douyin app here).
package com.bytedance.sdk.open.aweme.base;

public class TikTokMediaContent {
    public Object mMediaObject;
}
