// Stand-in for the ByteDance Hume channel reader: this build's apk carries no channel.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}
