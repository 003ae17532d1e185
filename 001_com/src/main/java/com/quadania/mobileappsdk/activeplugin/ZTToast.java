package com.quadania.mobileappsdk.activeplugin;

import android.app.Activity;

import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;

public class ZTToast {
    public static void showShort(Activity activity, String message) {
        ZTGiantCommonUtils.ZTToast.showShort(activity, message);
    }
}
