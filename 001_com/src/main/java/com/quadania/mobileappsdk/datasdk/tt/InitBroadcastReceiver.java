/*
 * Starts the analytics SDK when a "GADCCALLBACK" broadcast arrives by calling GADCTT.initAD with
 * the application context. It then unregisters the shared GADCTT.broadcastReceiver so later
 * broadcasts do not reach it. Other actions are ignored.
 */
package com.quadania.mobileappsdk.datasdk.tt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 收到 GADCCALLBACK 广播后初始化 SDK 的广播接收器 InitBroadcastReceiver
 *
 */
public class InitBroadcastReceiver extends BroadcastReceiver {


    private static final String CLASSTAG = InitBroadcastReceiver.class.getSimpleName();
    private static final String TAG = InitBroadcastReceiver.class.getSimpleName();

    /**
     * onReceive compares the intent action with this string exactly.
     */
    public static final String CALLBACK_ACTIONNAME = "GADCCALLBACK";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (CALLBACK_ACTIONNAME.equals(intent.getAction())) {
                Log.i(TAG,"GADCTT:onReceive-");
                GADCTT.initAD(context.getApplicationContext());
                if (GADCTT.broadcastReceiver != null) {
                    Log.i(TAG,"GADCTT:onDestroy-:unregisterReceiver");
                    // Unregistering through the application context throws if the receiver is not
                    // registered there, for example after GADCTT.onDestroy removed it; the catch
                    // below absorbs that.
                    context.getApplicationContext().unregisterReceiver(GADCTT.broadcastReceiver);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
