/*
 * Base for strategy implementations. It holds the app identifiers, feature strategy, reporter,
 * session manager and config passed in at construction, plus four metric sinks for frame rate,
 * memory, CPU and network. Nearly every public API is an empty default or returns 0, so a subclass
 * overrides only what it supports. enableDebugMode, setOpenId, markLevelFin, markLevelLoad,
 * describeCode and initContext must be implemented, and context stays null until attachContext is
 * called.
 */
package com.valneria.apm.template;

import android.content.Context;

import com.valneria.apm.util.ApmConfig;
import com.valneria.apm.portal.SessionManager;
import com.valneria.apm.report.MetricSink;
import com.valneria.apm.report.ReportTask;
import com.valneria.apm.reporter.ApmReporter;

import java.util.Map;

public abstract class BaseStrategyTemplate {

    protected ApmConfig config;
    protected ApmReporter reporter;
    protected CCStrategyTemplate strategy;
    public SessionManager portal;
    public Context context;

    protected MetricSink fpsStats;
    protected MetricSink memStats;
    protected MetricSink cpuStats;
    protected MetricSink netStats;

    protected String appId;
    protected String appKey;

    /**
     * The four sinks are each created here with identical arguments, so subclasses never see them
     * as null. The other references are stored as given, with no null checks.
     */
    public BaseStrategyTemplate(String appKey, String appId, CCStrategyTemplate strategy, ApmReporter reporter, SessionManager portal, ApmConfig config) {
        this.appKey = appKey;
        this.appId = appId;
        this.strategy = strategy;
        this.reporter = reporter;
        this.portal = portal;
        this.config = config;
        this.fpsStats = new ReportTask("", true);
        this.memStats = new ReportTask("", true);
        this.cpuStats = new ReportTask("", true);
        this.netStats = new ReportTask("", true);
    }

    public CCStrategyTemplate getStrategy() {
        return this.strategy;
    }

    /**
     * This overload and the String overload below are both no-ops here; a subclass that supports
     * custom parameters must override whichever form its callers use.
     */
    public void addCustomParamsInGame(Map<String, String> parameters) {
    }


    public void setDefinedDeviceClass(int deviceClass) {
    }

    public String getAppKey() {
        return this.appKey;
    }

    public void endExtTag(String tagName) {
    }

    public void markLevelContinue() {
    }

    public abstract void enableDebugMode();

    public abstract void setOpenId(String openId);

    public abstract void markLevelFin();

    public abstract void markLevelLoad(String sceneName);

    public void setTargetFramerate(int fps) {
    }

    public void addCustomParamsInGame(String params) {
    }

    /**
     * Returns 0 unless overridden, as do checkDCLSByString and checkDCLSByQccSync, so a subclass
     * without the check reports the same default result for every input.
     */
    public int checkDCLSByQcc(String section, String device, String rules) {
        return 0;
    }

    public void traceRoute(String target) {
    }

    public void beginExtTag(String tagName) {
    }

    public void syncServerTime(long timestamp) {
    }

    /**
     * The three postEvent overloads (map, code and info, key and value) are independent no-ops;
     * overriding one does not route the others to it.
     */
    public void postEvent(String key, Map<String, String> map) {
    }

    /**
     * Does nothing by default; an overriding subclass receives the frame value and ten further
     * values purely by position.
     */
    public void saveFps(float a, int b, int c, int d, int e, int f, int g, int h, int i, int j, String k) {
    }

    public void setServerInfo(String k, String v) {
    }

    public void addCustomParamsInStepEvent(String key, Map<String, String> map) {
    }

    public abstract String describeCode(int code);

    public abstract int initContext(String appId, String engineType, boolean isDebug);

    public void enableApmStepEvent() {
    }

    public int checkDCLSByString(String source, String section, String device, String rules) {
        return 0;
    }

    public void stop() {
    }

    public void postCoordinates(float x, float y, float z, float w, float t1, float t2) {
    }

    public void beginTag(String tagName) {
    }

    public void onToggle(boolean enabled) {
    }

    public void setVersionIden(String version) {
    }

    public void setQuality(int quality, int vrState) {
    }

    /**
     * Keeps the application context rather than the argument itself, so holding it does not keep a
     * short-lived component such as an activity alive. A null argument throws
     * NullPointerException.
     */
    public void attachContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public int checkDCLSByQccSync(String section, String device, String rules) {
        return 0;
    }

    /**
     * No-op by default; step events are dropped unless a subclass overrides this together with the
     * related step-event methods.
     */
    public void postStepEvent(String name, int stepId, int status, int code, String info, String extra, boolean flag1, boolean flag2) {
    }

    public void detectInTimeout() {
    }

    public void postEvent(int code, String info) {
    }

    public void markLevelPause() {
    }

    public void postFrame() {
    }

    public void postNetLatency(int latency) {
    }

    public void postEvent(String k, String v) {
    }

    public void addCustomParamsInStepEvent(String k, String v) {
    }

    public void saveGpuInfo(String gpuInfo) {
    }

    public void markLevelLoadCompleted() {
    }

    public void linkStepEventSession(String sessionId) {
    }

    public void endTag() {
    }
}
