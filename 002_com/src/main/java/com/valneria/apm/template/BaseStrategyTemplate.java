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

    public void onParams(Map<String, String> parameters) {
    }


    public void onIndex(int deviceClass) {
    }

    public String getAppKey() {
        return this.appKey;
    }

    public void onScene(String tagName) {
    }

    public void release() {
    }

    public abstract void init();

    public abstract void onFinish(String openId);

    public abstract void onReady();

    public abstract void onTrigger(String sceneName);

    public void onSlot(int fps) {
    }

    public void onTag(String params) {
    }

    public int resolveValue(String section, String device, String rules) {
        return 0;
    }

    public void onMessage(String target) {
    }

    public void onName(String tagName) {
    }

    public void onTimestamp(long timestamp) {
    }

    public void onTagData(String key, Map<String, String> map) {
    }

    public void onFrameDetail(float a, int b, int c, int d, int e, int f, int g, int h, int i, int j, String k) {
    }

    public void onNamePair(String k, String v) {
    }

    public void onEventData(String key, Map<String, String> map) {
    }

    public abstract String describeCode(int code);

    public abstract int evaluate(String appId, String engineType, boolean isDebug);

    public void pause() {
    }

    public int resolveValueWithSource(String source, String section, String device, String rules) {
        return 0;
    }

    public void stop() {
    }

    public void onFrameSample(float x, float y, float z, float w, float t1, float t2) {
    }

    public void onTagName(String tagName) {
    }

    public void onToggle(boolean enabled) {
    }

    public void onReportId(String version) {
    }

    public void onLayout(int quality, int vrState) {
    }

    public void attachContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public int resolveRemote(String section, String device, String rules) {
        return 0;
    }

    public void onRecord(String name, int stepId, int status, int code, String info, String extra, boolean flag1, boolean flag2) {
    }

    public void flush() {
    }

    public void onStatus(int code, String info) {
    }

    public void onBackground() {
    }

    public void start2() {
    }

    public void onLevel(int latency) {
    }

    public void onTagPair(String k, String v) {
    }

    public void onPair(String k, String v) {
    }

    public void onRecordId(String gpuInfo) {
    }

    public void onForeground() {
    }

    public void onSceneEnd(String sessionId) {
    }

    public void resume() {
    }
}
