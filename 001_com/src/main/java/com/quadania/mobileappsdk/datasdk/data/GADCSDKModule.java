package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;

/**
 * The data SDK's version and the ad-channel adapter it loaded.
 */
public class GADCSDKModule extends GADCIData {

    public GADCSDKModule(Context context) {
        super(context);
    }

    @Override
    public GADCHashMap build() {
        dataMap.put("sdk_version", GADCApp.SDK_VERSION_NAME);
        IGADCBase adapter = IGADCBase.getInstance();
        dataMap.put("sdk_adapter", adapter == null ? "" : adapter.getClass().getSimpleName());
        return dataMap;
    }
}
