package com.quadania.mobileappsdk.http.httpservice.utils;

import android.content.Context;

import com.quadania.mobileappsdk.datasdk.internal.GADCNetWork;

public class ZTNet {

    /**
     * True when the device has a connected network.
     */
    public static boolean isOnline(Context context) {
        return GADCNetWork.isConnected(context);
    }
}
