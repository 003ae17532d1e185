package com.quadania.mobileappsdk.utils;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.datasdk.data.GADCWrappedData;

import java.util.Map;

public final class PluginUtils {
    private PluginUtils() {
    }

    /** The device/app data the data plugin collects, handed to Athena pages as "system". */
    public static Map<String, Object> getInitSDKData() {
        return GADCWrappedData.instance(IZTLibBase.getInstance().getActivity()).buildAllData();
    }
}
