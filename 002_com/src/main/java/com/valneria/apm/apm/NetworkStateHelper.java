package com.valneria.apm.apm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valneria.apm.util.Pair;

/** The active network: its ConnectivityManager type (-1 for none) and whether it is connected. */
public class NetworkStateHelper {

    public static Pair<Integer, Boolean> getNetworkState(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info != null) {
                return new Pair<Integer, Boolean>(info.getType(), info.isConnected());
            }
        } catch (Exception e) {
            // no permission or service: reported as no network
        }
        return new Pair<Integer, Boolean>(-1, false);
    }
}
