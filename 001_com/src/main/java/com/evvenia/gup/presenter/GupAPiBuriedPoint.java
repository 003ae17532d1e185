package com.evvenia.gup.presenter;

import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;

/**
 * Analytics events of the passport flows, sent through the SDK's event report.
 */
public class GupAPiBuriedPoint {

    public static void sdkBuriedPoint(String eventId, String data) {
        ZTBuriedPoint.sdkBuriedPoint(eventId, data);
    }
}
