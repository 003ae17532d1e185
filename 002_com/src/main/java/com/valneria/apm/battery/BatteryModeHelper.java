package com.valneria.apm.battery;

import android.content.Context;
import android.os.BatteryManager;

/** Battery readings from BatteryManager. */
public class BatteryModeHelper {

    /** The instantaneous battery current (microamperes as the device reports it), 0 when unknown. */
    public static int getCurrentNow(Context context) {
        try {
            BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            return manager == null ? 0 : manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
        } catch (Exception e) {
            return 0;
        }
    }
}
