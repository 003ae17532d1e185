package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;

/**
 * The ad-channel adapter the data SDK loaded (its version is in GADCApp).
 */
public class GADCSDKModule extends GADCIData {

    public GADCSDKModule(Context context) {
        super(context);
    }

    @Override
    public GADCHashMap build() {
        IGADCBase adapter = IGADCBase.getInstance();
        dataMap.put("sdk_adapter", adapter == null ? "" : adapter.getClass().getSimpleName());
        return dataMap;
    }
}
