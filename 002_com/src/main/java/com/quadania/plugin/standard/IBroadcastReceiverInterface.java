/*
 * Single callback a plugin receiver implements to handle one broadcast intent.
 */
package com.quadania.plugin.standard;

import android.content.Context;
import android.content.Intent;

public interface IBroadcastReceiverInterface {
    void onReceive(Context context, Intent intent);
}
