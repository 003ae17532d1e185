/*
 * Declares the feature names a strategy can be asked about through isFeatureEnabled. It also gives
 * final typed getters that read configuration values from the native configuration service through
 * TApmNativeHelper, each along with a caller-supplied default. Subclasses decide the feature
 * answers and the module-wide switch. Because the getters cannot be overridden, every strategy
 * reads configuration the same way.
 */
package com.valneria.apm.template;

import com.valneria.apm.jni.TApmNativeHelper;

public abstract class CCStrategyTemplate {

    public static final String FEATURE_DEF_DCLS = "";

    public static final String FEATURE_CHECK_DECLS_BY_QCC = "CHECK_DECLS_BY_QCC";

    public static final String FEATURE_DETECH_IN_TIMEOUT = "DETECH_IN_TIMEOUT";

    /**
     * Unlike most of these constants, this value and FEATURE_EXIT_INFO keep the FEATURE_ prefix in
     * the string itself, so a lookup must use the constant rather than a hand-typed name.
     */
    public static final String FEATURE_CHECK_DECLS_BY_STRING = "FEATURE_CHECK_DECLS_BY_STRING";

    public static final String FEATURE_EXT_TAG_FUNC = "EXT_TAG_FUNC";

    public static final String FEATURE_SET_OPENID = "SET_OPENID";

    public static final String FEATURE_TAG_FUNC = "TAG_FUNC";

    public static final String FEATURE_SET_VERSION_IDEN = "SET_VERSION_IDEN";

    public static final String FEATURE_EXIT_INFO = "FEATURE_EXIT_INFO";

    public static final String FEATURE_PROCESS_ALIVE_MONITOR = "PROCESS_ALIVE_MONITOR";

    public static final String FEATURE_LOW_MEM_STATE_REPORT = "LOW_MEM_STATE_REPORT";

    public static final String FEATURE_X86_OPEN_COLLECT = "X86_OPEN_COLLECT";

    public static final String FEATURE_TRACE_THREAD = "TRACE_THREAD";

    public static final String FEATURE_DISPLAY_LISTENER = "DISPLAY_LISTENER";

    public static final String FEATURE_INIT = "INIT";

    public static final String FEATURE_SAVE_FPS = "SAVE_FPS";

    public static final String FEATURE_MARK_LEVEL_FIN = "MARK_LEVEL_FIN";

    public static final String FEATURE_MARK_LEVEL_LOAD = "MARK_LEVEL_LOAD";

    public static final String FEATURE_MARK_LEVEL_LOAD_COMPLETED = "MARK_LEVEL_LOAD_COMPLETED";

    public static final String FEATURE_SET_QUALITY = "SET_QUALITY";

    public static final String FEATURE_POST_TRACK_STATE = "POST_TRACK_STATE";

    public static final String FEATURE_POST_EVENT = "POST_EVENT";

    public static final String FEATURE_POST_VALUE_XX = "POST_VALUE_XX";

    public static final String FEATURE_POST_NETWORK_LATENCY = "POST_NETWORK_LATENCY";

    public static final String FEATURE_BATTERY_ENERGY = "BATTERY_ENERGY";

    public static final String FEATURE_SET_SERVERINFO = "SET_SERVERINFO";

    public static final String FEATURE_CHECK_DECLS_BY_QCC_SYNC = "CHECK_DECLS_BY_QCC_SYNC";

    public static final String FEATURE_QUALCOMM_GFX = "QUALCOMM_GFX";

    public static final String FEATURE_THERMAL_STATUS_CHANGE = "THERMAL_STATUS_CHANGE";

    public static final String FEATURE_BATTERY_SAVE_MODE = "BATTERY_SAVE_MODE";

    public static final String FEATURE_LIFECYCLE = "LIFECYCLE";

    public static final String FEATURE_POST_FRAME = "POST_FRAME";

    public static final String FEATURE_ENABLED_DEBUG_MODE = "ENABLED_DEBUG_MODE";

    public static final String FEATURE_POST_STEP_EVENT = "POST_STEP_EVENT";

    public static final String FEATURE_LOCAL_SETTLE = "LOCAL_SETTLE";

    public static final String FEATURE_BOARDCAST_RECEIVER = "BOARDCAST_RECEIVER";

    public static final String FEATURE_EXTERNAL_FLASH = "EXTERNAL_FLASH";

    /**
     * The string carries an underscore that the constant name lacks; compare against the constant,
     * not a string built from the name.
     */
    public static final String FEATURE_LAUNCHMSG = "LAUNCH_MSG";


    /**
     * Takes a name such as the FEATURE_ constants above; the answer comes entirely from the
     * subclass, with no default here.
     */
    public abstract boolean isFeatureEnabled(String featureName);

    /**
     * Abstract, so each subclass supplies a module-wide switch in addition to the per-feature
     * answers of isFeatureEnabled.
     */
    public abstract boolean checkModuleEnabled();

    /**
     * getInt, getLong, getDouble and getBool each pass key and default unchanged to the matching
     * native lookup. Nothing is cached on the Java side, so every call goes to native code.
     */
    public final int getInt(String key, int defValue) {
        return TApmNativeHelper.getIntByCCService(key, defValue);
    }

    public final long getLong(String key, long defValue) {
        return TApmNativeHelper.getLongByCCService(key, defValue);
    }

    public final double getDouble(String key, double defValue) {
        return TApmNativeHelper.getDoubleByCCService(key, defValue);
    }

    public final String getString(String section, String s, String value) {
        return TApmNativeHelper.getStringByCCService(section, value);
    }

    public final boolean getBool(String key, boolean defValue) {
        return TApmNativeHelper.getBoolByCCService(key, defValue);
    }
}
