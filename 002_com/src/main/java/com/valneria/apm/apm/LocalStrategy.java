/*
 * Holds process-wide switches for monitoring features, set by integer strategy code and mirrored
 * to native code on each valid call. Other code reads the switches through the getters.
 */
package com.valneria.apm.apm;

import com.valneria.apm.util.ApmLogger;
import com.valneria.apm.jni.TApmNativeHelper;

public class LocalStrategy {

    /**
     * Strategy codes are the ordinals: 0 kMain, 1 kFps, 2 kMem, 3 kCpu, 4 kNet, 5 kPower.
     */
    public enum StrategyType {
        kMain,
        kFps,
        kMem,
        kCpu,
        kNet,
        kPower
    }

    private static final LocalStrategy sInstance = new LocalStrategy();

    /**
     * All four switches start enabled until setLocalStrategy changes them.
     */
    private boolean mainEnabled = true;
    private volatile boolean memEnabled = true;
    private volatile boolean powerEnabled = true;
    private volatile boolean netEnabled = true;

    private LocalStrategy() {

    }

    public static LocalStrategy getInstance() {
        return sInstance;
    }

    /**
     * A code outside 0 to 5 returns before anything is stored or sent to native code. kFps and
     * kCpu have no Java switch but are still forwarded. For example, (2, false) clears memEnabled
     * and sends (2, false) to native code.
     */
    public void setLocalStrategy(int type, boolean enabled) {
        StrategyType[] types = StrategyType.values();
        ApmLogger.info("SetLocalStrategy call: " + type + " " + enabled + " ");
        if (type < 0 || type >= types.length) {
            return;
        }

        StrategyType sType = types[type];
        switch (sType) {
            case kMem:
                memEnabled = enabled;
                break;
            case kNet:
                netEnabled = enabled;
                break;
            case kPower:
                powerEnabled = enabled;
                break;
            case kMain:
                mainEnabled = enabled;
            default:
                break;
        }

        TApmNativeHelper.setLocalStrategy(type, enabled);
    }

    public boolean isMemEnabled() {
        return memEnabled;
    }

    public boolean isNetEnabled() {
        return netEnabled;
    }

    public boolean isPowerEnabled() {
        return powerEnabled;
    }

    public boolean isMainEnabled() {
        return mainEnabled;
    }
}
