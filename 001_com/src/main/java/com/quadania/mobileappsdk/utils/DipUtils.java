package com.quadania.mobileappsdk.utils;

import android.content.Context;

public final class DipUtils {
    private DipUtils() {
    }

    public static int dip2px(float dpValue, Context context) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
