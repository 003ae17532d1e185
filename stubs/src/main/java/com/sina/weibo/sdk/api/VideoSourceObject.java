// Stand-in for the Sina Weibo SDK (no Weibo app here).
package com.sina.weibo.sdk.api;

public class VideoSourceObject {
    public android.net.Uri videoPath;
}
