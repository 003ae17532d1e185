// Stand-in for the Sina Weibo SDK (no Weibo app here).
package com.sina.weibo.sdk.api;

public class SuperGroupObject {
    public String sgName;
    public String secName;
    public String sgExtParam;
}
