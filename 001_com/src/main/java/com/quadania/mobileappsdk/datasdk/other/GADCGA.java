package com.quadania.mobileappsdk.datasdk.other;

import android.util.Log;

/**
 * Default adapter, used when gadcsdk_config.properties names no ad channel: events are only
 * collected by the data SDK itself.
 */
public class GADCGA extends IGADCBase {

    @Override
    public void onGAEvent(String eventId, String eventInfo) {
        Log.i("GADCGA", "onGAEvent " + eventId);
    }
}
