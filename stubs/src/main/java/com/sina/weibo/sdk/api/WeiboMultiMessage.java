// Stand-in for the Sina Weibo SDK (no Weibo app here).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public MultiImageObject multiImageObject;
    public WebpageObject mediaObject;
    public VideoSourceObject videoSourceObject;
    public SuperGroupObject superGroupObject;
}
