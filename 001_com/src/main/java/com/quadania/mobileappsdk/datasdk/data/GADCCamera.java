package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.content.pm.PackageManager;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

/**
 * Whether the device has a camera.
 */
public class GADCCamera extends GADCIData {

    public GADCCamera(Context context) {
        super(context);
    }

    @Override
    public GADCHashMap build() {
        dataMap.put("has_camera", context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) ? 1 : 0);
        return dataMap;
    }
}
