/*
 * Holds the latest device readings (memory, battery current, voltage, charging state and battery
 * temperature) in one lazily created singleton and serves them by integer metric code. The setters
 * normalise raw readings into fixed ranges before storing them. getMetric either returns the
 * stored value or, when fast is false, reads a fresh one first. MemoryInfoHelper.getMemorySnapshot
 * pushes its results in through updateMemory.
 */
package com.valneria.apm.apm;

import android.content.Context;
import android.os.Build;

import com.valneria.apm.battery.BatteryModeHelper;
import com.valneria.apm.util.ApmConfig;
import com.valneria.apm.jni.TApmNativeHelper;

public class DeviceStatusCache {

    /**
     * Metric codes are the enum ordinals: 0 Unknown, 1 Pss, 2 CurrentNow, 3 Voltage, 4 Status, 5
     * BatteryTemperature, and so on up to 10 MonoReserved.
     */
    enum MetricType {
        Unknown,
        Pss,
        CurrentNow,
        Voltage,
        Status,
        BatteryTemperature,
        CpuTemperature,
        IOSThermalState,
        WifiFreqEnable5G,
        Swap,
        MonoReserved
    }

    private DeviceStatusCache() {

    }

    private int voltage = 0;
    private int currentNow = 0;
    private boolean charging = false;
    private int batteryTemperature = 0;
    private int swapSize = 0;
    private int pssSize = 0;

    /**
     * The field is volatile so the unlocked first check in getInstance sees a fully built
     * instance.
     */
    private volatile static DeviceStatusCache sInstance = null;

    public static DeviceStatusCache getInstance() {
        if (sInstance != null) {
            return sInstance;
        }

        synchronized (DeviceStatusCache.class) {
            if (sInstance == null) {
                sInstance = new DeviceStatusCache();
            }
            return sInstance;
        }
    }

    /**
     * Codes outside 0 to 10, such as -1 or 11, map to Unknown.
     */
    private MetricType toMetricType(int v) {
        MetricType[] types = MetricType.values();
        for (MetricType t: types) {
            if (t.ordinal() == v) {
                return t;
            }
        }

        return MetricType.Unknown;
    }

    /**
     * Unknown, CpuTemperature, IOSThermalState and MonoReserved have no case and return -2. Pss
     * and Swap are shifted right by 10, which divides by 1024, so 204800 becomes 200.
     */
    public int getMetric(Context ctx, int metric, boolean fast) {
        MetricType type = toMetricType(metric);

        switch (type) {
            case Pss:
                if (fast) {
                    return pssSize >> 10;
                } else {
                    MemoryInfoHelper.MemorySnapshot ms = MemoryInfoHelper.getMemorySnapshot(ctx, false);
                    return ms.totalPss >> 10;
                }
            case CurrentNow:
                if (!fast) {
                    setCurrentNow(BatteryModeHelper.getCurrentNow(ctx));
                }
                return currentNow;
            case Voltage:
                return voltage;
           case Status:
                return charging ? 1 : 0;
           case BatteryTemperature:
                //use native cache first
                int nativeTemp = TApmNativeHelper.getNativeBatteryTemp();
                // A zero from the native cache counts as no reading, so the last stored
                // temperature is returned unchanged.
                if (nativeTemp != 0) {
                    setBatteryTemperature(nativeTemp);
                }

                return batteryTemperature;
           case WifiFreqEnable5G:
               return ApmConfig.isWifiFreq5G(ctx) ? 1 : 0;
           case Swap:
               if (fast) {
                   return swapSize >> 10;
               } else {
                   MemoryInfoHelper.MemorySnapshot ms = MemoryInfoHelper.getMemorySnapshot(ctx,false);
                    return ms.swap >> 10;
               }
        }

        return -2;
    }

    /**
     * Takes the absolute value, then divides by 10 until the value is at most 100; for example,
     * -385 becomes 385 and then 38.
     */
    public void setBatteryTemperature(int temp) {
        if (temp < 0) {
            temp = temp * (-1);
        }

        while (temp > 100) {
            temp /= 10;
        }

        batteryTemperature = temp;
    }

    public void updateMemory(MemoryInfoHelper.MemorySnapshot ms) {
        this.swapSize = ms.swap;
        this.pssSize = ms.totalPss;
    }

    public int getPssSize() {
        return pssSize;
    }

    /**
     * Takes the absolute value, then divides by 10 until the value is at most 2000; for example,
     * -350000 becomes 35000, then 3500, then 350.
     */
    public void setCurrentNow(int v) {
        if (v < 0) {
            v *= (-1);
        }
        while (v > 2000) {
            v /= 10;
        }

        currentNow = v;
    }

    /**
     * Below API 26 any non-zero value means charging. From API 26 every value except 3 and 4 means
     * charging.
     */
    public void setCharging(int v) {
        if (Build.VERSION.SDK_INT < 26) {
            charging =  (v != 0);
        } else {
            charging = (v != 3 && v != 4);
        }
    }

    /**
     * Scales the value down by 10 until it is at most 10, then multiplies by 1000. For example,
     * 4200 becomes 4.2 and is stored as 4200, while 3.8 is stored as 3800.
     */
    public void setVoltage(int v) {
        float vol = (float)v;

        while (vol > 10.0) {
            vol = vol / 10.0f;
        }

        voltage = (int)(vol * 1000);
    }
}
