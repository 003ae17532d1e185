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

    protected String appVersion;
    protected String appKey;

    public BaseStrategyTemplate(String appKey, String appVersion, CCStrategyTemplate strategy, ApmReporter reporter, SessionManager portal, ApmConfig config) {
        this.appKey = appKey;
        this.appVersion = appVersion;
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


    public void onIndex(int errorCode) {
    }

    public String getAppKey() {
        return this.appKey;
    }

    public void onScene(String scene) {
    }

    public void release() {
    }

    public abstract void init();

    public abstract void onFinish(String info);

    public abstract void onReady();

    public abstract void onTrigger(String trigger);

    public void onSlot(int s) {
    }

    public void onTag(String s) {
    }

    public int resolveValue(String ev, String s, String n) {
        return 0;
    }

    public void onMessage(String msg) {
    }

    public void onName(String s) {
    }

    public void onTimestamp(long timestamp) {
    }

    public void onTagData(String s, Map<String, String> m) {
    }

    public void onFrameDetail(float a, int b, int c, int d, int e, int f, int g, int h, int i, int j, String k) {
    }

    public void onNamePair(String k, String v) {
    }

    public void onEventData(String s, Map<String, String> m) {
    }

    public abstract String describeCode(int code);

    public abstract int evaluate(String s, String v, boolean b);

    public void pause() {
    }

    public int resolveValueWithSource(String e, String v, String s, String fn) {
        return 0;
    }

    public void stop() {
    }

    public void onFrameSample(float fps, float frameTime, float frameRate, float memoryUsage, float cpuUsage, float networkSpeed) {
    }

    public void onTagName(String s) {
    }

    public void onToggle(boolean enabled) {
    }

    public void onReportId(String reportId) {
    }

    public void onLayout(int w, int h) {
    }

    public void attachContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public int resolveRemote(String key, String ev, String n) {
        return 0;
    }

    public void onRecord(String deviceData, int frequency, int b, int d, String c, String ver, boolean au, boolean bi) {
    }

    public void flush() {
    }

    public void onStatus(int code, String info) {
    }

    public void onBackground() {
    }

    public void start2() {
    }

    public void onLevel(int level) {
    }

    public void onTagPair(String k, String v) {
    }

    public void onPair(String k, String v) {
    }

    public void onRecordId(String recordId) {
    }

    public void onForeground() {
    }

    public void onSceneEnd(String scene) {
    }

    public void resume() {
    }
}
