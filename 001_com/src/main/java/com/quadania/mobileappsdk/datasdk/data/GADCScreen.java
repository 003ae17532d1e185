package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.util.DisplayMetrics;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

/**
 * Screen size in pixels and density.
 */
public class GADCScreen extends GADCIData {

    public GADCScreen(Context context) {
        super(context);
    }

    @Override
    public GADCHashMap build() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        dataMap.put("screen_width", dm.widthPixels);
        dataMap.put("screen_height", dm.heightPixels);
        dataMap.put("screen_dpi", dm.densityDpi);
        return dataMap;
    }
}
