// Stand-in for the Kuaishou TurboAgent channel reader: this build's apk carries no channel.
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {
    public static String getChannel(Context context) {
        return null;
    }
}
