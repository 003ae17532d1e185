package com.valneria.apm.status;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.valneria.apm.apm.DeviceStatusCache;
import com.valneria.apm.apm.LocalStrategy;
import com.valneria.apm.battery.BatteryModeHelper;
import com.valneria.apm.cloudcontrol.APMCCStrategy;
import com.valneria.apm.template.CCStrategyTemplate;

/** Keeps DeviceStatusCache's battery figures up to date from the battery broadcast. */
public class DeviceStatusTracker {

    public void start(Context context, APMCCStrategy cc) {
        if (!cc.isFeatureEnabled(CCStrategyTemplate.FEATURE_BATTERY_ENERGY)) return;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (!LocalStrategy.getInstance().isPowerEnabled()) return;
                DeviceStatusCache cache = DeviceStatusCache.getInstance();
                // setCharging reads the plug state below API 26 and the battery status from 26 on
                cache.setCharging(Build.VERSION.SDK_INT < 26 ? intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)
                        : intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN));
                cache.setVoltage(intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0));
                cache.setBatteryTemperature(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));
                cache.setCurrentNow(BatteryModeHelper.getCurrentNow(c));
            }
        };
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
}
