// Stand-in for the Sina Weibo SDK (no Weibo app here).
package com.sina.weibo.sdk.api;

public class MultiImageObject {
    public java.util.ArrayList<android.net.Uri> imageList;
}
