/*
 * Tracks one open level at a time and forwards level, tag, event and setting calls to the native
 * layer through TApmNativeHelper. Most calls must first pass checkFeature. initContext has to run
 * first: it picks up the cloud-control strategy, builds the monitors, registers them with
 * LifecycleManager, sets initialized and releases initSignal. Until then checkFeature rejects
 * every gated call. markLevelLoad opens a level under the next levelId, markLevelLoadCompleted and
 * the tag and pause methods act on that id, and markLevelFin closes it. The login name and the
 * version marker persist across runs in the "apm_cfg" shared preferences.
 */
package com.valneria.apm.apm;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;

import com.valneria.apm.apm.cache.EventCache;
import com.valneria.apm.dcls.DclsChecker;
import com.valneria.apm.device.DeviceInfoCollector;
import com.valneria.apm.cloudcontrol.APMCCStrategy;
import com.valneria.apm.status.DeviceStatusTracker;
import com.valneria.apm.stepevent.StepEventReporter;
import com.valneria.apm.util.ActivityHelper;
import com.valneria.apm.util.ApmConfig;
import com.valneria.apm.util.ApmLogger;
import com.valneria.apm.util.FileUtils;
import com.valneria.apm.util.ReportUtil;
import com.valneria.apm.monitor.LifecycleMonitor;
import com.valneria.apm.jni.TApmNativeHelper;
import com.valneria.apm.portal.SessionManager;
import com.valneria.apm.reporter.ApmReporter;
import com.valneria.apm.reporter.RequestCosImp;
import com.valneria.apm.reporter.RequestImp;
import com.valneria.apm.template.BaseStrategyTemplate;
import com.valneria.apm.template.CCStrategyTemplate;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;
import java.util.concurrent.Semaphore;

/**
 * Core state machine behind the strategy template. A level is open from markLevelLoad until
 * markLevelFin. While it is open, currentScene is non-null and levelId identifies it to the native
 * layer. Tags, ext tags, load-completed and pause/continue are all tied to that open level.
 */
public class ApmCore extends BaseStrategyTemplate {

    /**
     * Null until setOpenId runs or restoreOpenId fills it from preferences during initContext.
     */
    private String openId;
    /**
     * Set only in initContext, and only when the strategy is an APMCCStrategy. While it is null,
     * checkFeature rejects every gated call.
     */
    private APMCCStrategy ccStrategy;
    /**
     * Id handed to the next opened level. It starts at 30000 and grows by one per markLevelLoad,
     * so the first level gets 30000 and the second 30001.
     */
    private int nextLevelId;
    /**
     * Id of the open or most recently closed level. It is the first argument of every levelControl
     * call.
     */
    private int levelId;
    private String currentScene;
    /**
     * Set by markLevelLoadCompleted so a second completion for the same level is refused. Both
     * markLevelLoad and markLevelFin clear it.
     */
    private boolean sceneLoaded;
    /**
     * Set by markLevelFin. The duplicate-name filter in markLevelLoad only applies while this is
     * false.
     */
    private boolean sceneFinished;
    /**
     * Last aggregatedRes given to setQuality. The next markLevelLoad sends it with the load call.
     */
    private int quality;
    private DclsChecker dclsChecker;
    /**
     * Makes markLevelLoad send GPU info and set the Qualcomm flag only once per instance.
     */
    private boolean gfxInitialized;
    /**
     * Names of nested tags, at most 8 deep. markLevelLoad clears it, and endTag pops the newest
     * name.
     */
    private Stack<String> tagStack;
    private PerformanceRoutine stateMonitor;
    private DeviceInfoCollector deviceInfoCollector;
    private LowMemoryMonitor lowMemoryMonitor;
    private StepEventReporter stepEventReporter;
    /**
     * initialized becomes true only when initContext passes every gate. initStarted (next field)
     * is set at the start of the first attempt, so even a failed attempt blocks later calls.
     */
    private boolean initialized;
    private boolean initStarted;
    private boolean buglyInfoSaved;

    /**
     * The pair recorded by syncServerTime: the caller's server time and the local clock in seconds
     * at that moment.
     */
    private long serverTimeBase;
    private long serverTimeSec;
    private DeviceStatusTracker deviceStatus;
    /**
     * Wall-clock millisecond start of the open level's load, and the measured load time once
     * completed.
     */
    private long levelLoadStartTime;
    private int levelLoadDuration;
    private LifecycleMonitor lifecycleMonitor;
    private DisplayMonitor displayMonitor;

    /**
     * Stays empty until ReportUtil returns a non-empty id. It is package-private so code in this
     * package can read it.
     */
    String deviceId;
    /**
     * Wall-clock time of the last server connection. markLevelLoad uses it to decide when to
     * reconnect.
     */
    private long lastConnectTime;
    private EventCache eventCache;
    /**
     * True between markLevelPause and markLevelContinue. While true, tag calls and
     * markLevelLoadCompleted are refused.
     */
    private boolean suspended;
    /** The app as the startup message names it. */
    final AppInfo appInfo = new AppInfo();

    /**
     * Supplies the app id held by the base template and the version name from the config.
     */
    final class AppInfo {
        String getAppId() { return appId; }
        String getAppVersion() { return config.versionName; }
    }

    /**
     * Starts with no permits, so anything that acquires it blocks until initContext reaches the
     * successful-init point. initContext runs its body at most once, so at most one permit is ever
     * released.
     */
    static Semaphore initSignal = new Semaphore(0);
    /**
     * elapsedRealtime of the first markStartUp call. Zero means startup has not been marked yet.
     */
    static long startUpTime;
    /**
     * Result of checkVersionChanged, recorded once initContext succeeds.
     */
    static boolean versionChanged = false;

    /**
     * Only puts every field in its idle state: no level open, first level id 30000, an empty tag
     * stack and no monitors. Nothing is built until initContext runs.
     */
    public ApmCore(String appKey, String appId, CCStrategyTemplate strategy, ApmReporter reporter, SessionManager portal, ApmConfig config) {
        super(appKey, appId, strategy, reporter, portal, config);
        this.openId = null;
        this.ccStrategy = null;

        this.nextLevelId = 30000;
        this.levelId = 30000;
        this.currentScene = null;

        this.sceneLoaded = false;
        this.sceneFinished = false;

        this.quality = 0;
        this.dclsChecker = null;

        this.gfxInitialized = false;

        this.tagStack = new Stack<>();
        this.stateMonitor = null;
        this.deviceInfoCollector = null;
        this.lowMemoryMonitor = null;
        this.stepEventReporter = null;

        this.initialized = false;
        this.initStarted = false;
        this.buglyInfoSaved = false;

        this.serverTimeBase = 0L;
        this.serverTimeSec = 0L;

        this.deviceStatus = new DeviceStatusTracker();
        this.levelLoadStartTime = 0L;
        this.levelLoadDuration = 0;
        this.lifecycleMonitor = null;
        this.displayMonitor = null;
        this.deviceId = "";
        this.lastConnectTime = 0L;
        this.eventCache = null;
        this.suspended = false;
    }

    /**
     * Returns true only when all four checks pass, tested in this order: strategy present, init
     * done, feature enabled, main switch on. query appears only in the log text. The first failing
     * check decides which message is logged.
     */
    private boolean checkFeature(String query, String feature) {
        if(ccStrategy == null) {
            ApmLogger.error("funcname: " + query + " cc is null");
            return false;
        } else if(!initialized) {
            ApmLogger.error("APM module inited failed");
            return false;
        } else if(!ccStrategy.isFeatureEnabled(feature)) {
            ApmLogger.warn("funcname: " + query + " disabled by qcc");
            return false;
        } else if(!LocalStrategy.getInstance().isMainEnabled()) {
            ApmLogger.notice("APM module stop");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only the first call counts, because the zero check makes later calls return early. It
     * records the time and hands the rest to a StartUpTimeTask on its own thread.
     */
    public static void markStartUp() {
        if (0 != startUpTime) return;
        startUpTime = SystemClock.elapsedRealtime();
        StartUpTimeTask task =  new StartUpTimeTask();
        Thread thread = new Thread(task);
        thread.setName("APM-startUpFinishThread");
        thread.start();
    }

    /**
     * Reads the id again on each call until a non-empty value arrives, then passes it to native
     * code. Once the id is set, later calls do nothing.
     */
    private void setDeviceIdIfEmpty() {
        if (deviceId.isEmpty()) {
            deviceId = ReportUtil.readDeviceId();
            if (!deviceId.isEmpty()) {
                TApmNativeHelper.SetCsDeviceId(deviceId);
            }
        }
    }

    /**
     * Runs only when FEATURE_EXIT_INFO is enabled and the device is on Android 11 (API R) or
     * later. It asks for at most one record for the package with pid 0, meaning any process, which
     * gives the most recent exit, and it only logs the fields. Any exception thrown inside is
     * swallowed.
     */
    private void reportExitInfo() {
        if (!ccStrategy.isFeatureEnabled("FEATURE_EXIT_INFO")) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (manager == null) return;
                List<ApplicationExitInfo> exitList = manager.getHistoricalProcessExitReasons(config.packageName, 0, 1 );
                if (exitList == null || exitList.size() != 1) return;
                ApplicationExitInfo exitInfo = exitList.get(0);
                if (exitInfo == null) return;
                int reason                  = exitInfo.getReason();         // 原因
                int status                  = exitInfo.getStatus();         // 状态
                int pss                     = (int) exitInfo.getPss();            // pss
                int rss                     = (int) exitInfo.getRss();            // rss
                long timestamp              = exitInfo.getTimestamp();      // 时间
                ApmLogger.debug("ExitReason " + reason + " " + status + " " + pss + " " + rss + " " + timestamp);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Writes a fixed marker string into its own preferences file when the stored value differs
     * from it. The flag is set only after a write, so when the stored value already matches, the
     * check simply runs again on the next call.
     */
    private void saveBuglyVersion() {
        if (context == null) return;
        if (!buglyInfoSaved) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("BuglySdkInfos", 0);
            if (sharedPreferences != null) {
                String last = sharedPreferences.getString("b563002ef4", "N/A");
                if (last == null || last.equals("N/A") || !last.equals("8.3.2.2.2.20")) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("b563002ef4", "8.3.2.2.2.20");
                    editor.commit();
                    buglyInfoSaved = true;
                }
            }
        }
    }

    /**
     * Builds "versionName#versionCode", for example "1.2#12", and compares it with the stored
     * value. On a first run the stored value is "N/A", so the result is true. The stored value is
     * always overwritten with the current one. Without a context the result is false. The local
     * variable shadows the static field of the same name.
     */
    private boolean checkVersionChanged() {
        String currentVersion = config.versionName + "#" + config.versionCode;
        String retriveVersion = "";
        boolean versionChanged = false;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("apm_cfg", 0);
            if (sharedPreferences != null) {
                retriveVersion = sharedPreferences.getString("apm_version_check", "N/A");
                versionChanged = !retriveVersion.equals(currentVersion);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (editor != null) {
                    editor.putString("apm_version_check", currentVersion);
                    editor.commit();
                }
            }
        }
        ApmLogger.debug("currentVersion :" +currentVersion + " " + retriveVersion + " " + versionChanged);
        return versionChanged;
    }

    /**
     * If an openId is already set, it is saved under "apm_user_name". Otherwise the saved name is
     * loaded, with "APM_HN" as the default when none exists, and passed to native code.
     * initContext calls this before RequestImp.initOnce, which receives openId.
     */
    private void restoreOpenId() {
        if (openId != null ) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("apm_cfg", 0);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (editor != null) {
                    editor.putString("apm_user_name", openId);
                    editor.commit();
                }
            }
        }
        // retrieve last login name
        if (openId == null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("apm_cfg", 0);
            if (sharedPreferences != null) {
                String last = sharedPreferences.getString("apm_user_name", "APM_HN");
                ApmLogger.debug("retrive last login name : " + last);
                openId = last;
                if (openId != null) {
                    TApmNativeHelper.setOpenId(openId);
                }
            }
        }
    }

    /**
     * Creates, or truncates, an empty "tri_init" file in the app's private files directory.
     * Nothing is written to it, and failures are only printed.
     */
    private void createInitFile() {
        FileOutputStream outputStream;
        try {
            outputStream = context.openFileOutput("tri_init", Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        if (outputStream == null) {
            return;
        }
        try{
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 when the DEF_DCLS gate fails or no checker exists. Otherwise it returns whatever
     * the checker resolves.
     */
    @Override
    public int checkDCLSByQcc(String section, String device, String rules) {
        if (!checkFeature("checkDCLSByQcc", "DEF_DCLS")) {
            return -1;
        }

        if (dclsChecker == null) {
            return -1;
        }

        return dclsChecker.resolve(section, device, rules);
    }

    /**
     * Same gating as checkDCLSByQcc, but it also passes an explicit source to the checker.
     */
    @Override
    public int checkDCLSByString(String source, String section, String device, String rules) {
        if (!checkFeature("checkDCLSByString", "DEF_DCLS")) {
            return -1;
        }

        if (dclsChecker == null) {
            return -1;
        }

        return dclsChecker.resolve(source, section, device, rules);
    }

    /**
     * The body runs only once: initStarted is set before any gate, so a second call returns -1
     * even if the first failed. The result is 0 on success and 10003 when the x86 or cloud-control
     * gates refuse. Monitors, native monitoring and initSignal are set up only on the success
     * path.
     */
    @Override
    public int initContext(String appId, String engineType, boolean isDebug) {
        if (initStarted) return -1;
        saveBuglyVersion();
        initStarted = true;

        // The checker is built before any gate, but the DCLS methods still refuse until
        // initialized is true.
        if (dclsChecker == null) {
            dclsChecker = new DclsChecker(context, appId, config);
        }

        // The isDebug flag turns on debug logging on both the Java and native sides before
        // anything else logs.
        if (isDebug) enableDebugMode();
        createInitFile();

        // The first GPU info push asks EngineMetaInfoHandler with a true flag. markLevelLoad
        // pushes again once with false. A native failure here is only logged.
        EngineMetaInfoHandler.GpuInfo gpuInfo = EngineMetaInfoHandler.getGpuInfo(context, true);
        try {
            TApmNativeHelper.nativeSetGfxInfo(gpuInfo.getVendor(), gpuInfo.getRender(), gpuInfo.getVersion());
        } catch (Exception e) {
            ApmLogger.error("NativeSetGfxInfo Error");
        }

        // Every later line calls ccStrategy directly, so this assignment must happen before them.
        if (strategy instanceof APMCCStrategy) {
            ccStrategy = (APMCCStrategy) strategy;
        }
        // On an x86 device, init stops here unless cloud control enables X86_OPEN_COLLECT.
        String errorMsg = ApmConfig.isX86Device() && !ccStrategy.isFeatureEnabled("X86_OPEN_COLLECT") ? "x86 collection disabled by cc" : null;

        if (errorMsg != null) {
            ApmLogger.error(errorMsg);
            return 10003;
        }
        setDeviceIdIfEmpty();

        // The startup message thread starts before the module and INIT gates, so it runs even when
        // those gates fail.
        if (ccStrategy.isFeatureEnabled("LAUNCH_MSG")) {
            StartupMsgTask task =  new StartupMsgTask(this);
            Thread thread1 = new Thread(task);
            thread1.setName("APM-startupThread");
            thread1.start();
        }

        // The default failure code. The do/while(false) lets each failed gate break out to the
        // shared error log below.
        int ret = 10003;

        do {
            if (!ccStrategy.checkModuleEnabled()) {
                errorMsg = "disabled by CC Strategy, init failed";
                break;
            }
            if (!ccStrategy.isFeatureEnabled("INIT")) {
                errorMsg = "init disabled by CC strategy, init failed";
                break;
            }

            ApmLogger.warn("APM SDK VERSION: " + 833);
            // FileUtils and restoreOpenId come before the request layers, because
            // RequestImp.initOnce takes the openId that restoreOpenId may load.
            FileUtils.init(context);
            restoreOpenId();
            RequestImp.initOnce(context, this.appId, openId, config);
            RequestCosImp.initOnce(context);
            lastConnectTime = System.currentTimeMillis();

            // Each monitor is built only if still null. The same objects are then registered as
            // lifecycle listeners below.
            if (deviceInfoCollector == null) {
                deviceInfoCollector = new DeviceInfoCollector();
                deviceInfoCollector.init(context);
            }

            if (stateMonitor == null) {
                stateMonitor = new PerformanceRoutine(context, ccStrategy, config.uid);
            }

            if (lowMemoryMonitor == null) {
                lowMemoryMonitor = new LowMemoryMonitor(context, ccStrategy);
            }

            if (lifecycleMonitor == null) {
                lifecycleMonitor = new LifecycleMonitor(context, ccStrategy);
            }

            if (displayMonitor == null) {
                displayMonitor = new DisplayMonitor(context, ccStrategy);
            }

            TApmNativeHelper.setGameActivity(ActivityHelper.getMainActivity());
            // Listeners are registered in this order: performance routine, device info, low
            // memory, lifecycle, display.
            List<LifecycleListener> lifecycleListeners = new ArrayList<>();
            lifecycleListeners.add(stateMonitor);
            lifecycleListeners.add(deviceInfoCollector);
            lifecycleListeners.add(lowMemoryMonitor);
            lifecycleListeners.add(lifecycleMonitor);
            lifecycleListeners.add(displayMonitor);

            LifecycleManager.init(context, lifecycleListeners);
            stateMonitor.startRoutine();

            TApmNativeHelper.startNativeMonitoring();

            ApmLogger.info("ValneRia INIT SUCCESSED");
            // From here on checkFeature can pass. The release comes after initialized and
            // versionChanged are written, so a thread that acquires initSignal sees both values.
            initialized = true;
            versionChanged = checkVersionChanged();
            initSignal.release();
            deviceStatus.start(context, ccStrategy);

            // Runs last and only logs, so its outcome never changes the return value.
            reportExitInfo();
            ret = 0;
        } while (false);

        if (errorMsg != null) {
            ApmLogger.error(errorMsg);
        }

        return ret;
    }

    /**
     * Maps a status code to a message. 0 maps to an empty string, and any unlisted code is echoed,
     * for example 999 gives "unknown error: 999".
     */
    @Override
    public String describeCode(int errCode) {
        switch (errCode) {
            case 0:
                return "";
            case 100:
                return "MarkLevelLoad, AppId is null";
            case 101:
                return "MarkLevelLoad, context is null";
            case 102:
                return "MarkLevelLoad, SceneName is null";
            case 103:
                return "MarkLevelLoad, CC disabled";
            case 104:
                return "MarkLevelLoad, Same scene name";
            case 110:
                return "MarkLevelLoadCompleted, AppId is null";
            case 111:
                return "MarkLevelLoadCompleted, apm disabled";
            case 112:
                return "MarkLevelloadCompleted, no scene set";
            case 113:
                return "MarkLevelloadCompleted, current level is loaded";
            case 120:
                return "MarkLevelFin, appid is null";
            case 121:
                return "MarkLevelFin, apm disabled";
            case 122:
                return "MarkLevelFin, no scene set";
            case 123:
                return "MarkLevelFin, context is null";
            case 130:
                return "InitContext, init more than once";
            case 131:
                return "InitContext, context is null";
            case 132:
                return "InitContext, CC disabled";
            case 133:
                return "InitContext, exception occurred";
            default:
                return "unknown error: " + errCode;
        }
    }

    @Override
    public void postFrame() {

    }

    /**
     * Gated by POST_TRACK_STATE. All six values are forwarded unchanged.
     */
    @Override
    public void postCoordinates(float x, float y, float z, float w, float t1, float t2) {
        if (!checkFeature("postCoordinates", "POST_TRACK_STATE")) {
            return;
        }
        TApmNativeHelper.postCoordinates(x, y, z, w, t1, t2);
    }

    /**
     * Not gated. The value is stored and used by the next markLevelLoad as well as sent now.
     */
    @Override
    public void setQuality(int aggregatedRes, int VRState){
        quality = aggregatedRes;
        TApmNativeHelper.setQuality(aggregatedRes, VRState);
    }

    /**
     * The log name here is "postDyeingEvent", not the method name.
     */
    @Override
    public void postEvent(int code, String info) {
        if (!checkFeature("postDyeingEvent", "POST_EVENT")) {
            return;
        }

        // Blank text or exactly "NA" is sent as null. For example "  " and "NA" both become null,
        // while "na" is sent as is because equals is case-sensitive. A null info stays null.
        boolean ignoreNA = info != null && (info.trim().length() == 0 || "NA".equals(info));
        TApmNativeHelper.postEvent(code, ignoreNA ? null : info);
    }

    /**
     * Pairs the caller's server time with the local clock in seconds. For example serverTime 5000
     * at local second 900 is sent as (5000, 900, 1).
     */
    @Override
    public void syncServerTime(long serverTime) {
        serverTimeBase = serverTime;
        serverTimeSec = System.currentTimeMillis() / 1000;
        TApmNativeHelper.syncServerTime(serverTimeBase, serverTimeSec, 1);
    }

    /**
     * Checks only that init succeeded. No cloud-control feature is consulted.
     */
    @Override
    public void traceRoute(String target) {
        if (!initialized) {
            ApmLogger.error("APM module inited failed");
            return;
        }

        TApmNativeHelper.traceRoute(target);
    }

    /**
     * The reporter is created on first use and shared with linkStepEventSession.
     */
    @Override
    public void postStepEvent(String name, int stepId, int status, int code, String info, String extra, boolean flag1, boolean flag2) {
        if (!checkFeature("postStepEvent", "POST_STEP_EVENT")) {
            return;
        }
        if (stepEventReporter == null) {
            stepEventReporter = new StepEventReporter(context, portal);
        }
        stepEventReporter.report(name, stepId, status, code, info, extra);
    }

    /**
     * Disabling closes an open level. Enabling does nothing. markLevelFin runs its own gate, so if
     * that gate fails the level stays open.
     */
    @Override
    public void onToggle(boolean enabled) {
        if (!enabled && currentScene != null) {
            markLevelFin();
        }
    }

    /**
     * The synchronous variant: same gate and null check, but it calls resolveSync on the checker.
     */
    @Override
    public int checkDCLSByQccSync(String section, String device, String rules) {
        if (!checkFeature("checkDCLSByQccSync", "DEF_DCLS")) {
            return -1;
        }

        if (dclsChecker == null) {
            return -1;
        }

        return dclsChecker.resolveSync(section, device, rules);
    }

    /**
     * Only the lifecycle monitor is stopped. The other monitors and any open level are left as
     * they are.
     */
    @Override
    public void stop() {
        if (lifecycleMonitor != null) {
            lifecycleMonitor.stop();
        }
    }

    @Override
    public void postEvent(String key, Map<String, String> value) {

    }

    /**
     * Not gated. The device class goes straight to native code.
     */
    @Override
    public void setDefinedDeviceClass(int deviceClass) {
        TApmNativeHelper.setDeviceClass(deviceClass);
    }

    /**
     * Unlike beginTag, this keeps no stack, has no depth limit and no duplicate check. It sends
     * operation 15, which endExtTag pairs with 16.
     */
    @Override
    public void beginExtTag(String value) {
        if (!checkFeature("beginExtTag", "EXT_TAG_FUNC")) {
            return;
        }
        if (currentScene == null) {
            ApmLogger.error("beginExtTag error, there's no scene been marked");
            return;
        }
        if (suspended) {
            ApmLogger.notice("beginExtTag ERROR, scene is suspended");
            return;
        }
        if (value == null) {
            ApmLogger.error("AddTag ERROR, TagName is null");
            return;
        }

        TApmNativeHelper.levelControl(levelId, 15, 0, value, "");

        ApmLogger.info("beginExtTag: " + value + " in Level " + currentScene);
    }

    @Override
    public void setServerInfo(String first, String second) {

    }

    /**
     * Turns on logging in Java first, then in native code.
     */
    @Override
    public void enableDebugMode() {
        ApmLogger.enableDebug();

        TApmNativeHelper.enableDebugMode();
    }

    @Override
    public void setTargetFramerate(int value) {
        TApmNativeHelper.setTargetFramerate(value);
    }

    /**
     * Checks run in this order: gate, open level, not paused, non-null name, depth under 8, not
     * equal to the top name. Only then is the name pushed and sent as operation 11.
     */
    @Override
    public void beginTag(String name) {
        if (!checkFeature("beginTag","TAG_FUNC")) {
            return;
        }
        if (currentScene == null) {
            ApmLogger.error("AddTag ERROR, no current scene marked");
            if (ApmLogger.isLogEnabled()) {
                ApmLogger.logEvent(-1, "beginTagError, no scene marked");
            }
            return;
        }
        if (suspended) {
            ApmLogger.notice("beginTag ERROR, scene is suspended");
            return;
        }
        if (name == null) {
            ApmLogger.error("AddTag ERROR, TagName is null");
            return;
        }
        if (tagStack.size() >= 8) {
            ApmLogger.error("AddTag ERROR, reaches max limit 8, return");
            if (ApmLogger.isLogEnabled()) {

                ApmLogger.logEvent(-1, "AddTag ERROR, reaches max limit 8");
            }
            return;
        }
        // Only the top entry is compared. After pushing "A" then "B", another "B" is refused but
        // "A" is accepted.
        if (tagStack.size() != 0 && tagStack.peek().equals(name)) {
            ApmLogger.error("AddTag ERROR, equals the last TagName : " + name);
            if (ApmLogger.isLogEnabled()) {
                ApmLogger.logEvent(-1, "AddTag ERROR, equals the last TagName : " + name);
            }
            return;
        }
        tagStack.push(name);

        TApmNativeHelper.levelControl(levelId, 11, 0, name, "");

        ApmLogger.info("BeginTag: " + name + " in Level " + currentScene);
        if (ApmLogger.isLogEnabled()) {

            ApmLogger.logEvent(0, "BeginTag: " + name);
        }
    }

    /**
     * Needs only a successful init, not a feature flag.
     */
    @Override
    public void enableApmStepEvent() {
        if (!initialized) {
            ApmLogger.error("APM module inited failed");
            return;
        }
        if (ccStrategy == null) {
            return;
        }
        ccStrategy.enableApmStepEvent();
    }

    /**
     * The value is sent as operation 16 without being matched against any earlier beginExtTag.
     */
    @Override
    public void endExtTag(String value) {
        if (!checkFeature("endExtTag", "EXT_TAG_FUNC")) {
            return;
        }
        if (currentScene == null) {
            ApmLogger.error("endExtTag error, there's no scene been marked");
            return;
        }
        if (suspended) {
            ApmLogger.notice("endExtTag ERROR, scene is suspended");
            return;
        }
        if (value == null) {
            ApmLogger.error("endExtTag ERROR, TagName is null");
            return;
        }
        TApmNativeHelper.levelControl(levelId, 16, 0, value, "");

        if (ApmLogger.isLogEnabled()) {
            ApmLogger.logEvent(0, "endTag");
        }
    }

    /**
     * There is no open-level check, so tags left over after markLevelFin stay on the stack until
     * the next markLevelLoad clears it.
     */
    @Override
    public void endTag() {
        if (!checkFeature("endTag","TAG_FUNC")) {
            return;
        }
        if (tagStack.size() == 0) {
            ApmLogger.error("EndTag ERROR, there's no tag marked");
            if (ApmLogger.isLogEnabled()) {
                ApmLogger.logEvent(-1, "EndTag ERROR, there's no tag marked");
            }
            return;
        }
        // The empty-stack check runs first, so with no tags the error is logged even while paused.
        if (suspended) {
            ApmLogger.notice("EndTag ERROR, scene is suspended");
            return;
        }
        // Pops the newest tag and ends it as operation 13. For example a stack [A, B] sends "B"
        // and leaves [A].
        String tag = tagStack.pop();
        TApmNativeHelper.levelControl(levelId, 13, 0, tag, "");

        if (ApmLogger.isLogEnabled()) {

            ApmLogger.logEvent(0, "endTag");
        }
    }

    /**
     * Gated by POST_STEP_EVENT. It creates the shared reporter if needed, then links the session.
     */
    @Override
    public void linkStepEventSession(String value) {
        if (!checkFeature("linkStepEventSession", "POST_STEP_EVENT")) {
            return;
        }
        if (stepEventReporter == null) {
            stepEventReporter = new StepEventReporter(context, portal);
        }
        if (stepEventReporter != null) {
            stepEventReporter.linkSession(value);
        } else {
            ApmLogger.error("linkStepEventSession error, portal is null");
        }
    }

    /**
     * Opens a level. Steps: gate and null check, save a fresh session token, clear tags, push GPU
     * info once, filter a repeated name, reconnect if due, close any open level, then allocate the
     * next id and send operation 1.
     */
    @Override
    public void markLevelLoad(String value) {
        if (!checkFeature("markLevelLoad", "MARK_LEVEL_LOAD")) {
            return;
        }
        if (value == null) {
            ApmLogger.error("MarkLevelLoad, SceneName is null");
            return;
        }

        // The token is created and saved before the duplicate filter, so a filtered call still
        // stores a new session token.
        UUID token = UUID.randomUUID();
        ReportUtil.saveSession(portal.getDeviceId(), portal.getSessionId(), token.toString());
        setDeviceIdIfEmpty();

        if (tagStack != null) {
            tagStack.clear();
        }

        // stateMonitor is used directly here; the gate already required a successful init, which
        // builds it.
        if (!gfxInitialized) {
            EngineMetaInfoHandler.GpuInfo gpuInfo = EngineMetaInfoHandler.getGpuInfo(this.context, false);
            TApmNativeHelper.nativeSetGfxInfo(gpuInfo.getVendor(), gpuInfo.getRender(), gpuInfo.getVersion());
            ApmLogger.debug(gpuInfo.getVendor() + " " + gpuInfo.getRender() + "  " + gpuInfo.getVersion());
            // The Qualcomm GFX flag is enabled only on API 29 or later with a vendor named
            // "qualcomm" in any case. The routine then follows that flag.
            this.ccStrategy.resetEnabledQualcommGfx(Build.VERSION.SDK_INT >= 29 && "qualcomm".equalsIgnoreCase(gpuInfo.getVendor()));
            stateMonitor.setQualcommGfx(this.ccStrategy.isFeatureEnabled("QUALCOMM_GFX"));
            gfxInitialized = true;
        }
        // A repeat of the open level's name is ignored. The empty-name substitution happens later,
        // so two loads with "" do not match: the stored name is "A_DEF_NULL_". The second call
        // therefore closes the first level and opens a new one.
        if (currentScene != null && value.equals(currentScene) && !sceneFinished) {
            ApmLogger.error("MarkLevelLoad: scene name is the same, sceneName : " + currentScene);
            ApmLogger.logEvent(-1, "markLevelLoad repeated: "+value + ", filtered");
            return;
        }

        // reconnect to the server every 30 hours
        if (System.currentTimeMillis() - lastConnectTime > 30L * 60L * 1000L * 60L) {
            lastConnectTime = System.currentTimeMillis();
            ApmLogger.debug("re-connect server info");
            // The reconnect runs on its own thread, and lastConnectTime is updated before it
            // starts so the next call does not start another.
            Thread thread = new Thread(new NetworkReportTask(this));
            thread.start();
        }

        // A new load without a level fin closes the previous level first. markLevelFin clears
        // currentScene and sets sceneFinished, and both are reset just below.
        if (currentScene != null) {
            markLevelFin();
            ApmLogger.logEvent(0, "markLevelLoad without markLevelFin: " + value +" , auto markLevelFin");
        }

        sceneFinished = false;
        sceneLoaded = false;

        // An empty name is stored and sent as "A_DEF_NULL_".
        if (value.length() == 0) {
            value = "A_DEF_NULL_";
        }

        // Allocates the id. If nextLevelId is 30002, this level gets 30002 and the counter moves
        // to 30003.
        currentScene = value;
        levelId = nextLevelId;
        nextLevelId++;

        String activity = ActivityHelper.getMainActivity();
        ApmLogger.debug(" main activity :" + activity);

        TApmNativeHelper.setGameActivity(activity);

        // Operation 1 carries the stored quality and the session token saved earlier in this call.
        TApmNativeHelper.levelControl(levelId, 1, quality, value, token.toString());

        if (this.ccStrategy != null && this.ccStrategy.isFeatureEnabled("LOW_MEM_STATE_REPORT")) {
            TApmNativeHelper.readLowMemInfoMmap();
        }

        ApmLogger.info("MarkLevelLoad, Level : " + value);

        // Lets the performance routine know a level is now open. markLevelFin sends the matching
        // unmark.
        if (stateMonitor != null) {
            stateMonitor.onLevelMarked();
        }
        // Start point for the load duration computed in markLevelLoadCompleted, in wall-clock
        // milliseconds.
        levelLoadStartTime = System.currentTimeMillis();

        ApmLogger.logEvent(0, "markLevelLoad: " + value);
    }

    /**
     * Does nothing unless paused. It resumes the performance routine, then sends postPause(2), the
     * counterpart of the 1 sent by markLevelPause.
     */
    @Override
    public void markLevelContinue() {
        if (!checkFeature("markLevelContinue","TAG_FUNC")) {
            return;
        }
        if (currentScene == null) {
            ApmLogger.error("markLevelContinue ERROR, no current scene marked");
            return;
        }
        if (!suspended) return;

        suspended = false;
        if (stateMonitor != null) {
            stateMonitor.resumeRoutine();
        }
        TApmNativeHelper.postPause(2);
    }

    /**
     * A null value is ignored. It is not gated, so it works before init. The name is saved under
     * "apm_user_name", where restoreOpenId finds it on the next init.
     */
    @Override
    public void setOpenId(String value) {
        if (value == null) return;

        openId = value;

        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "apm_cfg", 0);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (editor != null) {
                    editor.putString("apm_user_name", openId);
                    editor.commit();
                }
            }
        }

        TApmNativeHelper.setOpenId(value);

        if (ApmLogger.isLogEnabled()) {
            ApmLogger.logEvent(0, "setOpenId: " + value);
        }
    }

    /**
     * If the level is paused, it is resumed first, so the continue is sent before the close
     * (operation 3). The tag stack is not cleared here.
     */
    @Override
    public void markLevelFin() {
        if (!checkFeature("markLevelFin", "MARK_LEVEL_FIN")) {
            return;
        }
        if (currentScene == null) {
            ApmLogger.error("markLevelFin, no scene marked");
            ApmLogger.logEvent(-1, "markLevelFin, no scene marked");
            return;
        }
        if (suspended) {
            markLevelContinue();
        }
        sceneFinished = true;
        sceneLoaded = false;

        TApmNativeHelper.levelControl(levelId, 3, 0, currentScene, "");

        ApmLogger.info("markLevelFin, Level : " + currentScene);

        // Keeps the name for the final log line, because currentScene is cleared before it.
        String buf = currentScene;
        currentScene = null;

        if (stateMonitor != null) {
            stateMonitor.onLevelUnmarked();
        }

        ApmLogger.logEvent(0, "markLevelFin, sceneName: " + buf);
    }

    @Override
    public void setVersionIden(String value) {
        // An empty or null value is logged as an error, then passed to native code.
        if (value == null || value.isEmpty()) {
            ApmLogger.error("VersionName is NULL or is empty");
        }

        TApmNativeHelper.setRevisedVersion(value);
    }

    /**
     * Checks run in this order: gate, not paused, open level, not already completed. The paused
     * check comes first, so a paused level with no scene logs the pause notice.
     */
    @Override
    public void markLevelLoadCompleted() {
        if (!checkFeature("markLevelLoadCompleted", "MARK_LEVEL_LOAD_COMPLETED")) {
            return;
        }
        if (suspended) {
            ApmLogger.notice("markLevelLoadCompleted ERROR, scene is suspended");
            return;
        }
        if (currentScene == null) {
            ApmLogger.error("MarkLevelloadCompleted:  no current scene marked");
            if (ApmLogger.isLogEnabled()) {
                ApmLogger.logEvent(-1, "MarkLevelloadCompleted:  no current scene marked");
            }
            return;
        }
        if (sceneLoaded) {
            ApmLogger.error("MarkLevelloadCompleted:  the current level is loaded, " + currentScene);
            if (ApmLogger.isLogEnabled()) {
                ApmLogger.logEvent(-1, "MarkLevelloadCompleted:  the current level is loaded, " + currentScene);
            }
            return;
        }
        // The flag is set before the native call, so a second completion for this level is
        // refused. The next markLevelLoad or markLevelFin resets it.
        sceneLoaded = true;

        TApmNativeHelper.levelControl(levelId, 2, 0, currentScene, "");

        // Milliseconds since markLevelLoad, e.g. 1,500 means 1.5 s. The value is cast to int.
        levelLoadDuration = (int) (System.currentTimeMillis() - levelLoadStartTime);
        ApmLogger.info("scene loaded time: " + currentScene + " " + levelLoadDuration);

        if (ApmLogger.isLogEnabled()) {
            ApmLogger.logEvent(0, "MarkLevelloadCompleted:  " + currentScene);
        }
    }

    /**
     * Does nothing if already paused. It sets suspended, pauses the performance routine and sends
     * postPause(1). Tag calls and load completion are refused until markLevelContinue or
     * markLevelFin.
     */
    @Override
    public void markLevelPause() {
        if (!checkFeature("markLevelPause", "TAG_FUNC")) {
            return;
        }
        if (currentScene == null) {
            ApmLogger.error("markLevelPause ERROR, no current scene marked");
            return;
        }
        if (suspended) return;

        suspended = true;
        if (stateMonitor != null) {
            stateMonitor.pauseRoutine();
        }
        TApmNativeHelper.postPause(1);
    }
}
