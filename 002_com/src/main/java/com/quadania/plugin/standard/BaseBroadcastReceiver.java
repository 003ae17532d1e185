/*
 * No-op IBroadcastReceiverInterface whose onReceive ignores every context and intent.
 */
package com.quadania.plugin.standard;

import android.content.Context;
import android.content.Intent;

public class BaseBroadcastReceiver implements IBroadcastReceiverInterface {
    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
