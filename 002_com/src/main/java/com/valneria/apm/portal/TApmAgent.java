/*
 * Serves as the singleton entry point a game calls into. initContext resolves an application
 * context, sets up session identity, device info and logging modes, then builds the kit list and
 * initializes each kit; that list holds at most one ApmCore. Most other public methods fan a call
 * out to every kit in mSDKKitList, usually behind two gates: the agent-wide mCCStrategy must
 * enable a named feature, then each kit's own strategy must enable it too, and skipped kits are
 * often logged. mContext and the kit list are filled only by initContext, so calls made before it
 * do nothing or return sentinels such as -1 or an empty string.
 */
package com.valneria.apm.portal;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.valneria.apm.apm.ApmCore;
import com.valneria.apm.apm.DeviceStatusCache;
import com.valneria.apm.apm.EngineMetaInfoHandler;
import com.valneria.apm.apm.LocalStrategy;
import com.valneria.apm.cloudcontrol.APMCCStrategy;
import com.valneria.apm.cloudcontrol.DefaultCCStrategy;
import com.valneria.apm.init.ContextInitHelper;
import com.valneria.apm.util.ApmConfig;
import com.valneria.apm.util.ApmLogger;
import com.valneria.apm.util.ReportUtil;
import com.valneria.apm.jni.TApmNativeHelper;
import com.valneria.apm.reporter.ApmReporter;
import com.valneria.apm.reporter.RequestImp;
import com.valneria.apm.template.BaseStrategyTemplate;
import com.valneria.apm.template.CCStrategyTemplate;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TApmAgent {
    static {
        System.loadLibrary("apm");
    }

    /**
     * Cache for the reflective lookup in getApplication; it stays null after a failed lookup, so
     * the next call tries again.
     */
    private static Application mApplication;
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed agent.
     */
    private static volatile TApmAgent sInstance = null;
    /**
     * Application context set by initContext; while it is null, getApmInfo and
     * getDiskStorageAvailableSizeInKiB return -1 and getSDKDefinedDeviceID returns an empty
     * string.
     */
    private Context mContext;
    /**
     * Created in initContext; its deviceInfo, hardwareInfo and systemInfo feed both
     * SessionManager.init and the ApmCore kit.
     */
    private ApmConfig mDeviceInfoHelper;
    /**
     * Holds the SessionManager singleton once initContext or disableDomCDNDomain has run.
     */
    private SessionManager mSessionState = null;
    /**
     * Receivers of every forwarded call; only initContext adds to it, so before that every loop
     * over it runs zero times.
     */
    private List<BaseStrategyTemplate> mSDKKitList = new ArrayList<BaseStrategyTemplate>();
    /**
     * Agent-wide gate checked before any kit's own strategy; a feature it disables stops the call
     * for all kits at once.
     */
    private CCStrategyTemplate mCCStrategy = new DefaultCCStrategy();
    /**
     * Reporter singleton handed to the ApmCore kit at construction.
     */
    private ApmReporter mTdmReporterExecStatusHelper = ApmReporter.getInstance();
    /**
     * Set true early in initContext, before any kit is initialized, and never reset, so every
     * later initContext call returns 10001 even if a kit reported an error.
     */
    private boolean mIsInitContext = false;

    /**
     * Static pass-through to RequestImp, usable before getInstance or initContext.
     */
    public static void SetValneRiaUploadURL(String url) {
        RequestImp.SetUploadURL(url);
    }

    /**
     * Fallback check on a fixed path outside the app's own storage; finding the marker file there
     * turns verbose mode on.
     */
    private static void checkVerboseMode() {
        File file = new File("/data/local/tmp/__apmtmode");
        if (file.exists()) {
            manualOpenVerboseMode();
        }
    }

    /**
     * Checks the marker file in the app's private files directory first and falls back to the
     * fixed path only when it is absent; either file leads to manualOpenVerboseMode.
     */
    private void doCheckVerboseMode(Context context) {
        File file = context.getFileStreamPath("__apmtmode");
        if ((file == null) || (!file.exists())) {
            checkVerboseMode();
        } else {
            manualOpenVerboseMode();
        }
    }

    /**
     * Asks ActivityThread for the current Application through reflection and caches it; returns
     * null when any step fails.
     */
    public static Application getApplication() {
        ApmLogger.warn("begin to call get  context");

        if (mApplication == null) {
            try {
                // currentActivityThread is static, so it is invoked with a null receiver, and its
                // result is then the receiver for getApplication.
                Class ActivityThread = Class.forName("android.app.ActivityThread");
                Method methodCurrentActivityThread = ActivityThread.getMethod("currentActivityThread");
                Object objectCurrentActivityThread = methodCurrentActivityThread.invoke(null);
                Method methodGetApplication =
                        ActivityThread.getMethod("getApplication");
                mApplication = (Application) methodGetApplication.invoke(objectCurrentActivityThread);
            } catch (ClassNotFoundException e) {
                // Each reflection failure is printed and logged but not rethrown, leaving
                // mApplication null so initContext answers 10002.
                e.printStackTrace();

                ApmLogger.warn("begin to call get  context " + e.getMessage());
            } catch (NoSuchMethodException e) {
                e.printStackTrace();

                ApmLogger.warn("begin to call get  context " + e.getMessage());

            } catch (IllegalAccessException e) {
                e.printStackTrace();

                ApmLogger.warn("begin to call get  context " + e.getMessage());

            } catch (IllegalArgumentException e) {
                e.printStackTrace();

                ApmLogger.warn("begin to call get  context " + e.getMessage());

            } catch (InvocationTargetException e) {
                e.printStackTrace();

                ApmLogger.warn("begin to call get  context " + e.getMessage());
            }
        }

        return mApplication;
    }

    /**
     * The first check skips the lock on the common path; the second, inside the lock, stops two
     * threads that both saw null from each making an agent.
     */
    public static TApmAgent getInstance() {
        if (sInstance == null) {

            synchronized (TApmAgent.class) {

                if (sInstance == null) {

                    sInstance = new TApmAgent();
                }
            }
        }

        return sInstance;
    }

    /**
     * Stores the SDK version string in a private shared-preferences file and writes only when the
     * stored value differs; it does nothing without a context.
     */
    private void initBuglyShareReport() {
        if (null == mContext) {
            ApmLogger.warn("Init Bugly failed");
            return;
        }

        SharedPreferences buglysp = mContext.getSharedPreferences("BuglySdkInfos", Context.MODE_PRIVATE);

        if (null == buglysp) {
            return;
        }

        String v = buglysp.getString("BUGLY_SDK_APP_ID", "N/A");

        // The inequality test already covers the null and "N/A" cases, so any stored value other
        // than the version string gets replaced; commit writes synchronously before returning.
        if (v == null || v.equals("N/A") || !v.equals("8.3.2.2.2.20")) {
            SharedPreferences.Editor spEdit = buglysp.edit();
            spEdit.putString("BUGLY_SDK_APP_ID", "8.3.2.2.2.20");
            spEdit.commit();
        }

    }

    /**
     * Turns on debug and verbose output in the Java logger and on the native side together, so
     * both layers log at the same level.
     */
    private static void manualOpenVerboseMode() {
        ApmLogger.info("verbose mode");
        ApmLogger.enableDebug();
        ApmLogger.enableVerbose();
        TApmNativeHelper.enableDebugMode();
        TApmNativeHelper.enableVerboseMode();
    }

    /**
     * Static, so startup can be marked through ApmCore without an agent instance or initContext.
     */
    public static void startUpFinish() {
        ApmCore.markStartUp();
    }

    /**
     * Forwarded to every kit with no feature gate.
     */
    public void PostFrame() {
        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            baseStrategy.postFrame();
        }
    }

    /**
     * When strategy equals the ordinal of kMain, every kit is toggled first; the value is then
     * stored in LocalStrategy for any strategy number, kMain included.
     */
    public void SetLocalStrategy(int strategy, boolean enable) {
        if (strategy == LocalStrategy.StrategyType.kMain.ordinal()) {
            for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
                baseStrategy.onToggle(enable);
            }
        }

        LocalStrategy.getInstance().setLocalStrategy(strategy, enable);
    }

    public void TraceRoute(String ip) {
        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            baseStrategy.traceRoute(ip);
        }
    }

    /**
     * Both overloads use the MARK_LEVEL_FIN flag, the same one markLevelFin uses, at both the
     * agent and the kit level.
     */
    public void addCustomParamsInGame(String params) {
        if (!this.mCCStrategy.isFeatureEnabled("MARK_LEVEL_FIN")) {
            return;
        }

        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            if (baseStrategy.getStrategy().isFeatureEnabled("MARK_LEVEL_FIN")) {
                baseStrategy.addCustomParamsInGame(params);
            } else {
                ApmLogger.warn("addCustomParamsInGame ignored by " + baseStrategy.getAppKey());
            }
        }
    }

    public void addCustomParamsInGame(Map<String, String> map) {
        if (!this.mCCStrategy.isFeatureEnabled("MARK_LEVEL_FIN")) {
            return;
        }

        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            if (baseStrategy.getStrategy().isFeatureEnabled("MARK_LEVEL_FIN")) {
                baseStrategy.addCustomParamsInGame(map);
            } else {
                ApmLogger.warn("addCustomParamsInGame ignored by " + baseStrategy.getAppKey());
            }
        }
    }

    /**
     * Both step-event parameter overloads share the POST_STEP_EVENT gate with postStepEvent and
     * linkStepEventSession.
     */
    public void addCustomParamsInStepEvent(String key, String value) {
        if (!this.mCCStrategy.isFeatureEnabled("POST_STEP_EVENT")) {
            return;
        }

        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            if (baseStrategy.getStrategy().isFeatureEnabled("POST_STEP_EVENT")) {
                baseStrategy.addCustomParamsInStepEvent(key, value);

            } else {
                ApmLogger.warn("addCustomParamsInStepEvent ignored by " + baseStrategy.getAppKey());
            }
        }
    }

    public void addCustomParamsInStepEvent(String key, Map<String, String> map) {
        if (!this.mCCStrategy.isFeatureEnabled("POST_STEP_EVENT")) {
            return;
        }

        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            if (baseStrategy.getStrategy().isFeatureEnabled("POST_STEP_EVENT")) {
                baseStrategy.addCustomParamsInStepEvent(key, map);
            } else {
                ApmLogger.warn("addCustomParamsInStepEvent ignored by " + baseStrategy.getAppKey());
            }
        }
    }

    /**
     * Uses the EXT_TAG_FUNC gate, which endExtTag shares, so with a fixed strategy state a kit
     * that receives the begin also receives the end.
     */
    public void beginExtTag(String tagName) {
        if (!this.mCCStrategy.isFeatureEnabled("EXT_TAG_FUNC")) {
            return;
        }

        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            if (baseStrategy.getStrategy().isFeatureEnabled("EXT_TAG_FUNC")) {
                baseStrategy.beginExtTag(tagName);
            } else {
                ApmLogger.debug("beginExtTag ignored by " + baseStrategy.getAppKey());
            }
        }
    }

    /**
     * Shares the TAG_FUNC gate with endTag; the tag name is passed only on begin.
     */
    public void beginTag(String tagName) {
        if (!this.mCCStrategy.isFeatureEnabled("TAG_FUNC")) {
            return;
        }

        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            if (baseStrategy.getStrategy().isFeatureEnabled("TAG_FUNC")) {
                baseStrategy.beginTag(tagName);
            } else {
                ApmLogger.debug("beginTag ignored by " + baseStrategy.getAppKey());
            }
        }
    }

    /**
     * Unlike the broadcast methods, this returns the result of the first kit whose strategy
     * enables the feature and skips the rest; -1 means the agent gate was off or no kit qualified.
     */
    public int checkDCLSByQcc(String section, String device, String rules) {
        if (!this.mCCStrategy.isFeatureEnabled("CHECK_DECLS_BY_QCC")) {
            return -1;
        }

        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            if (baseStrategy.getStrategy().isFeatureEnabled("CHECK_DECLS_BY_QCC")) {
                return baseStrategy.checkDCLSByQcc(section, device, rules);
            }

            ApmLogger.debug("checkDCLSByQcc ignored by " + baseStrategy.getAppKey());
        }

        return -1;
    }

    /**
     * Same first-match rule as checkDCLSByQcc, gated on its own CHECK_DECLS_BY_QCC_SYNC flag.
     */
    public int checkDCLSByQccSync(String section, String device, String rules) {
        if (!this.mCCStrategy.isFeatureEnabled("CHECK_DECLS_BY_QCC_SYNC")) {
            return -1;
        }

        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            if (baseStrategy.getStrategy().isFeatureEnabled("CHECK_DECLS_BY_QCC_SYNC")) {
                return baseStrategy.checkDCLSByQccSync(section, device, rules);
            }

            ApmLogger.debug("checkDCLSByQccSync ignored by " + baseStrategy.getAppKey());
        }

        return -1;
    }

    /**
     * The agent gate and the per-kit gate use different feature names here, so a kit answers only
     * when FEATURE_CHECK_DECLS_BY_STRING is on globally and CHECK_DECLS_BY_QCC is on for that kit;
     * otherwise the result is -1.
     */
    public int checkDCLSByString(String source, String section, String device, String rules) {
        if (!this.mCCStrategy.isFeatureEnabled("FEATURE_CHECK_DECLS_BY_STRING")) {
            return -1;
        }

        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            if (baseStrategy.getStrategy().isFeatureEnabled("CHECK_DECLS_BY_QCC")) {
                return baseStrategy.checkDCLSByString(source, section, device, rules);
            }

            ApmLogger.debug("checkDCLSByString ignored by " + baseStrategy.getAppKey());
        }

        return -1;
    }

    /**
     * Kits that have the feature off are skipped silently, with no log line.
     */
    public void detectInTimeout() {
        if (!this.mCCStrategy.isFeatureEnabled("DETECH_IN_TIMEOUT")) {
            return;
        }

        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            if (baseStrategy.getStrategy().isFeatureEnabled("DETECH_IN_TIMEOUT")) {
                baseStrategy.detectInTimeout();
            }
        }
    }

    /**
     * Touches no domain setting here: it only takes the SessionManager singleton into
     * mSessionState and marks it started, and it can run before initContext.
     */
    public void disableDomCDNDomain() {
        this.mSessionState = SessionManager.getInstance();
        this.mSessionState.setStarted();
        ApmLogger.info("Overseas URL");
    }

    /**
     * Forwarded to every kit with no feature gate.
     */
    public void enableApmStepEvent() {
        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            baseStrategy.enableApmStepEvent();
        }
    }

    /**
     * Gated at both levels, with no log for kits that are skipped.
     */
    public void enableDebugMode() {
        if (!this.mCCStrategy.isFeatureEnabled("ENABLED_DEBUG_MODE")) {
            return;
        }

        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            if (baseStrategy.getStrategy().isFeatureEnabled("ENABLED_DEBUG_MODE")) {
                baseStrategy.enableDebugMode();
            }
        }
    }

    public void endExtTag(String tagName) {
        if (!this.mCCStrategy.isFeatureEnabled("EXT_TAG_FUNC")) {
            return;
        }

        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            if (baseStrategy.getStrategy().isFeatureEnabled("EXT_TAG_FUNC")) {
                baseStrategy.endExtTag(tagName);
            } else {
                ApmLogger.debug("endExtTag ignored by " + baseStrategy.getAppKey());
            }
        }
    }

    public void endTag() {
        if (!this.mCCStrategy.isFeatureEnabled("TAG_FUNC")) {
            return;
        }

        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            if (baseStrategy.getStrategy().isFeatureEnabled("TAG_FUNC")) {
                baseStrategy.endTag();
            } else {
                ApmLogger.debug("endTag ignored by " + baseStrategy.getAppKey());
            }
        }
    }

    /**
     * The metric code and the fast flag go straight to DeviceStatusCache; -1 here means only that
     * initContext has not set a context.
     */
    public int getApmInfo(int metricCode, boolean fast) {
        if (this.mContext == null) {
            return -1;
        }

        return DeviceStatusCache.getInstance().getMetric(this.mContext, metricCode, fast);
    }

    public int getDiskStorageAvailableSizeInKiB() {
        if (this.mContext == null) {
            return -1;
        }

        try {
            // The available size is narrowed to int, then shifted left by 10, which multiplies it
            // by 1024; for example 5 becomes 5120.
            int result = ((Long) ApmConfig.getStorageInfo(this.mContext).getAvailableSize()).intValue() << 10;
            ApmLogger.debug("FreeDisk size: " + result);
            return result;
        } catch (Exception e) {
            ApmLogger.warn("getDiskStorageAvailableSizeInKiB: " + e.getMessage());
            // -2 separates a failed storage query from the -1 for a missing context.
            return -2;
        }
    }

    /**
     * Only the first kit in the list is asked to describe the code; with an empty list, such as
     * before initContext, the fallback text holding the code is returned.
     */
    public String getErrorMsg(int code) {
        Iterator<BaseStrategyTemplate> iterator = this.mSDKKitList.iterator();

        if (iterator.hasNext()) {
            BaseStrategyTemplate baseStrategy = iterator.next();
            return baseStrategy.describeCode(code);
        }

        return "unknow error: " + code;
    }

    /**
     * Returns the empty string until initContext has set mContext, because the session device id
     * exists only after SessionManager.init.
     */
    public String getSDKDefinedDeviceID() {
        if (this.mContext == null) {
            return "";
        }

        return SessionManager.getInstance().getDeviceId();
    }

    /**
     * Returns the same literal that initBuglyShareReport stores, so the two must change together.
     */
    public String getSDKVersion() {
        ApmLogger.info("GetSDKVersion");
        return "8.3.2.2.2.20";
    }

    /**
     * Initializes the enabled SDK kits. Returns 10003 when disabled by cloud control,
     * 10001 when already initialized and 10002 when no context is available.
     */
    public int initContext(Context context, String appId, String engineType, boolean isDebug, int disableFlags) {
        // Overwritten by each kit that runs initContext, so the value returned is that of the last
        // kit initialized; it stays 0 when no kit runs, for example when the APM bit in
        // disableFlags is set.
        int result = 0;

        if (this.mCCStrategy.isFeatureEnabled("INIT")) {
            if (this.mIsInitContext) {
                ApmLogger.warn("InitContext has benn invoked");
                return 10001;
            } else {
                // A null context falls back to the reflective lookup, so callers without a context
                // can still initialize.
                if (context == null) {
                    context = getApplication();

                    if (context == null) {
                        ApmLogger.warn("get Context is null");
                        return 10002;
                    }
                }

                this.mIsInitContext = true;
                // Keeps the application context rather than the one passed in, so a passed
                // Activity is not retained for the life of the singleton.
                this.mContext = context.getApplicationContext();
                // Checked before the remaining setup, so the rest of initialization already logs
                // at the chosen level.
                this.doCheckVerboseMode(this.mContext);
                this.initBuglyShareReport();
                this.mDeviceInfoHelper = new ApmConfig(this.mContext, "1.0");
                this.mSessionState = SessionManager.getInstance();
                // Session setup needs the device, hardware and system info built on the line
                // above, so those two steps cannot swap.
                this.mSessionState.init(this.mContext, appId, this.mDeviceInfoHelper.deviceInfo, this.mDeviceInfoHelper.hardwareInfo, this.mDeviceInfoHelper.systemInfo, engineType, isDebug);
                // Reads the device and session ids that SessionManager.init has just produced, so
                // it must follow that call.
                ReportUtil.setIdentity(this.mSessionState.getDeviceId(), this.mSessionState
                        .getSessionId(), "");

                if (isDebug) {
                    TApmNativeHelper.enableDebugMode();
                }

                // Enum ordinals act as bit masks: DisableAPM is 1 and DisableNone is 0. With
                // disableFlags 1, 1 & 1 is 1 and the ApmCore kit is not added; with disableFlags
                // 2, 2 & 1 is 0 and it is added.
                if ((disableFlags & TApmComponent.TApmComponentDisableAPM.ordinal()) == TApmComponent
                        .TApmComponentDisableNone
                        .ordinal()) {
                    // ContextInitHelper runs before ApmCore is built, and only when the APM kit is
                    // wanted.
                    new ContextInitHelper().initialize(this.mContext);
                    ApmCore apmCore = new ApmCore("APM", appId, new
                            APMCCStrategy(isDebug, this.mContext), this.mTdmReporterExecStatusHelper, this
                            .mSessionState, this.mDeviceInfoHelper);
                    this.mSDKKitList.add(apmCore);
                }

                if ((disableFlags & TApmComponent.TApmComponentDisableGEM.ordinal()) == TApmComponent
                        .TApmComponentDisableNone
                        .ordinal()) {
                    //SDKKit for GEMs
                }

                // Each kit gets attachContext before its own initContext; a kit whose strategy
                // turns INIT off gets neither and is logged.
                Iterator<BaseStrategyTemplate> iterator = this.mSDKKitList.iterator();

                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }

                    BaseStrategyTemplate baseStrategy = iterator.next();

                    if (baseStrategy.getStrategy().isFeatureEnabled("INIT")) {
                        baseStrategy.attachContext(this.mContext);
                        result = baseStrategy.initContext(appId, engineType, isDebug);
                    } else {
                        ApmLogger.warn("initContext ignored by " + baseStrategy.getAppKey());
                    }
                }
            }
        } else {
            // 10003 is returned without touching mIsInitContext, so a later call may still
            // initialize once cloud control allows INIT.
            ApmLogger.warn("ignored by cc");
            result = 10003;
        }

        return result;
    }

    public void initStepEventContext() {
    }

    /**
     * Shares the POST_STEP_EVENT gate with the step-event methods, so a session link reaches the
     * same kits that receive step events.
     */
    public void linkStepEventSession(String sessionId) {
        if (!this.mCCStrategy.isFeatureEnabled("POST_STEP_EVENT")) {
            return;
        }

        Iterator<BaseStrategyTemplate> iterator = this.mSDKKitList.iterator();

        while (iterator.hasNext()) {
            BaseStrategyTemplate baseStrategy = iterator.next();
            if (baseStrategy.getStrategy().isFeatureEnabled("POST_STEP_EVENT")) {
                baseStrategy.linkStepEventSession(sessionId);
            } else {
                ApmLogger.debug("linkStepEventSession ignored by " + baseStrategy.getAppKey());
            }
        }

    }

    /**
     * Continue and pause have no feature gate, while load and finish do.
     */
    public void markLevelContinue() {
        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            baseStrategy.markLevelContinue();
        }
    }

    /**
     * Logs at info only after the agent gate passes; kits skipped at the kit level are logged as
     * warnings.
     */
    public void markLevelFin() {
        if (!this.mCCStrategy.isFeatureEnabled("MARK_LEVEL_FIN")) {
            return;
        }

        ApmLogger.info("MarkLevelFin: ");

        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            if (baseStrategy.getStrategy().isFeatureEnabled("MARK_LEVEL_FIN")) {
                baseStrategy.markLevelFin();
            } else {
                ApmLogger.warn("markLevelFin ignored by " + baseStrategy.getAppKey());
            }
        }
    }

    /**
     * Unlike most gated methods, this logs a warning when the agent gate is off, and logs the
     * scene name before forwarding.
     */
    public void markLevelLoad(String sceneName) {
        if (!this.mCCStrategy.isFeatureEnabled("MARK_LEVEL_LOAD")) {
            ApmLogger.warn("MarkLevelLoad disabled by cc");
            return;
        }

        ApmLogger.info("MarkLevelLoad: " + sceneName);

        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            if (baseStrategy.getStrategy().isFeatureEnabled("MARK_LEVEL_LOAD")) {
                baseStrategy.markLevelLoad(sceneName);
            } else {
                ApmLogger.warn("MarkLevelLoad ignored by " + baseStrategy.getAppKey());
            }
        }
    }

    /**
     * Has its own MARK_LEVEL_LOAD_COMPLETED gate, separate from MARK_LEVEL_LOAD.
     */
    public void markLevelLoadCompleted() {
        if (!this.mCCStrategy.isFeatureEnabled("MARK_LEVEL_LOAD_COMPLETED")) {
            return;
        }

        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            if (baseStrategy.getStrategy().isFeatureEnabled("MARK_LEVEL_LOAD_COMPLETED")) {
                baseStrategy.markLevelLoadCompleted();
            } else {
                ApmLogger.warn("markLevelLoadCompleted ignored by " + baseStrategy.getAppKey());
            }
        }
    }

    /**
     * Forwarded to every kit with no feature gate.
     */
    public void markLevelPause() {
        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            baseStrategy.markLevelPause();
        }
    }

    /**
     * All six floats are passed through unchanged under the POST_TRACK_STATE gate.
     */
    public void postCoordinates(float x, float y, float z, float w, float t1, float t2) {
        if (!this.mCCStrategy.isFeatureEnabled("POST_TRACK_STATE")) {
            return;
        }

        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            if (baseStrategy.getStrategy().isFeatureEnabled("POST_TRACK_STATE")) {
                baseStrategy.postCoordinates(x, y, z, w, t1, t2);
            } else {
                ApmLogger.debug("postCoordinates ignored by " + baseStrategy.getAppKey());
            }
        }
    }

    /**
     * All three postEvent overloads share the POST_EVENT gate and differ only in argument shape
     * and in the text of their skip log.
     */
    public void postEvent(int code, String info) {
        if (!this.mCCStrategy.isFeatureEnabled("POST_EVENT")) {
            return;
        }

        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            if (baseStrategy.getStrategy().isFeatureEnabled("POST_EVENT")) {
                baseStrategy.postEvent(code, info);
            } else {
                ApmLogger.debug("postEvent is ignored by " + baseStrategy.getAppKey());
            }
        }
    }

    public void postEvent(String key, String value) {
        if (!this.mCCStrategy.isFeatureEnabled("POST_EVENT")) {
            return;
        }

        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            if (baseStrategy.getStrategy().isFeatureEnabled("POST_EVENT")) {
                baseStrategy.postEvent(key, value);
            } else {
                ApmLogger.debug("postEvent ss ignored by " + baseStrategy.getAppKey());
            }
        }
    }

    public void postEvent(String key, Map<String, String> map) {
        if (!this.mCCStrategy.isFeatureEnabled("POST_EVENT")) {
            return;
        }

        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            if (baseStrategy.getStrategy().isFeatureEnabled("POST_EVENT")) {
                baseStrategy.postEvent(key, map);
            } else {
                ApmLogger.debug("postEvent map ignored by " + baseStrategy.getAppKey());
            }
        }
    }

    /**
     * The latency value is passed through unchanged; skipped kits are logged at debug level.
     */
    public void postNetLatency(int latency) {
        if (!this.mCCStrategy.isFeatureEnabled("POST_NETWORK_LATENCY")) {
            return;
        }

        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            if (baseStrategy.getStrategy().isFeatureEnabled("POST_NETWORK_LATENCY")) {
                baseStrategy.postNetLatency(latency);
            } else {
                ApmLogger.debug("postNetLatency ignored by " + baseStrategy.getAppKey());
            }
        }
    }

    /**
     * Every argument, both boolean flags included, is forwarded unchanged to each kit that has
     * POST_STEP_EVENT on.
     */
    public void postStepEvent(String name, int stepId, int status, int code, String info, String extra, boolean flag1, boolean flag2) {
        if (!this.mCCStrategy.isFeatureEnabled("POST_STEP_EVENT")) {
            return;
        }

        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            if (baseStrategy.getStrategy().isFeatureEnabled("POST_STEP_EVENT")) {
                baseStrategy.postStepEvent(name, stepId, status, code, info, extra, flag1, flag2);
            } else {
                ApmLogger.debug("postStepEvent ignored by " + baseStrategy.getAppKey());
            }
        }
    }

    public void releaseStepEventContext() {
    }

    /**
     * The string argument is logged at info before forwarding, and kits skipped here are logged at
     * error level, unlike the debug level most methods use.
     */
    public void saveFps(float f, int value1, int value2, int value3, int value4, int value5, int value6, int value7, int value8, int value9, String str) {
        if (!this.mCCStrategy.isFeatureEnabled("SAVE_FPS")) {
            return;
        }

        ApmLogger.info("SaveFps: " + str);

        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            if (baseStrategy.getStrategy().isFeatureEnabled("SAVE_FPS")) {
                baseStrategy.saveFps(f, value1, value2, value3, value4, value5, value6, value7, value8, value9, str);
            } else {
                ApmLogger.error("saveFps ignored by " + baseStrategy.getAppKey());
            }
        }
    }

    public void saveGpuInfo(String gpuInfo) {
        if (!this.mCCStrategy.isFeatureEnabled("MARK_LEVEL_LOAD")) {
            return;
        }

        ApmLogger.verbose("SaveGpuInfo: " + gpuInfo);

        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            if (baseStrategy.getStrategy().isFeatureEnabled("MARK_LEVEL_LOAD")) {
                baseStrategy.saveGpuInfo(gpuInfo);
            } else {
                ApmLogger.verbose("saveFps ignored by " + baseStrategy.getAppKey());
            }
        }
    }

    public void scanWifiInfo() {
        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            baseStrategy.stop();
        }
    }

    /**
     * Gated at both levels, with no log for kits that are skipped.
     */
    public void setDefinedDeviceClass(int deviceClazz) {
        if (!this.mCCStrategy.isFeatureEnabled("DEF_DCLS")) {
            return;
        }

        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            if (baseStrategy.getStrategy().isFeatureEnabled("DEF_DCLS")) {
                baseStrategy.setDefinedDeviceClass(deviceClazz);
            }
        }
    }

    /**
     * Needs no context, no gate and no kit: engineType 1 maps to Unity, 2 to Unreal, and any other
     * value, such as 0 or 3, to UnKnow.
     */
    public void setEngineMetaInfo(int engineType, String engineName, int graphicsApi, String vendor, String
            render, String version, int graphicMemInfo, int graphicMt, int supportRenderTargetCount, int openGLES, int debugBuild) {
        EngineMetaInfoHandler.EngineType type = EngineMetaInfoHandler.EngineType.UnKnow;

        if (engineType == 1) {
            type = EngineMetaInfoHandler.EngineType.Unity;
        } else if (engineType == 2) {
            type = EngineMetaInfoHandler.EngineType.Unreal;
        }

        EngineMetaInfoHandler.getInstance();
        // setEngineInfo is invoked statically, so the engine info goes through
        // EngineMetaInfoHandler and not through the kits.
        EngineMetaInfoHandler.setEngineInfo(type, engineName, graphicsApi, vendor, render, version,
                graphicMemInfo, graphicMt, supportRenderTargetCount, openGLES, debugBuild);
    }

    /**
     * Gated at both levels, with no log for kits that are skipped.
     */
    public void setOpenId(String openId) {
        if (!this.mCCStrategy.isFeatureEnabled("SET_OPENID")) {
            return;
        }

        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            if (baseStrategy.getStrategy().isFeatureEnabled("SET_OPENID")) {
                baseStrategy.setOpenId(openId);
            }
        }
    }

    /**
     * Forwards to each kit's setQuality under the SET_QUALITY gate.
     */
    public void setQulaity(int quality, int vrState) {
        if (!this.mCCStrategy.isFeatureEnabled("SET_QUALITY")) {
            return;
        }

        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            if (baseStrategy.getStrategy().isFeatureEnabled("SET_QUALITY")) {
                baseStrategy.setQuality(quality, vrState);
            } else {
                ApmLogger.debug("setQulaity ignored by " + baseStrategy.getAppKey());
            }
        }
    }

    /**
     * Both strings are passed through unchanged, with no log for kits that are skipped.
     */
    public void setServerInfo(String augType, String channel) {
        if (!this.mCCStrategy.isFeatureEnabled("SET_SERVERINFO")) {
            return;
        }

        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            if (baseStrategy.getStrategy().isFeatureEnabled("SET_SERVERINFO")) {
                baseStrategy.setServerInfo(augType, channel);
            }
        }
    }

    /**
     * Forwarded to every kit with no feature gate.
     */
    public void setTargetFramerate(int fps) {
        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            baseStrategy.setTargetFramerate(fps);
        }
    }

    /**
     * Gated at both levels, with no log for kits that are skipped.
     */
    public void setVersionIden(String version) {
        if (!this.mCCStrategy.isFeatureEnabled("SET_VERSION_IDEN")) {
            return;
        }

        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            if (baseStrategy.getStrategy().isFeatureEnabled("SET_VERSION_IDEN")) {
                baseStrategy.setVersionIden(version);
            }
        }
    }

    /**
     * Not gated; every kit receives the server time as given.
     */
    public void syncServerTime(long serverTime) {
        ApmLogger.debug("syncServerTime");

        for (BaseStrategyTemplate baseStrategy : this.mSDKKitList) {
            baseStrategy.syncServerTime(serverTime);
        }
    }

    /**
     * Only the ordinals matter: 0 for none, 1 and 2 as single bits that initContext tests against
     * disableFlags, so a value of 3 disables both components.
     */
    enum TApmComponent {

        TApmComponentDisableNone,
        TApmComponentDisableAPM,
        TApmComponentDisableGEM
    }
}
