// Stand-in for Tencent VasDolly's channel reader: this build's apk carries no channel.
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        return null;
    }
}
