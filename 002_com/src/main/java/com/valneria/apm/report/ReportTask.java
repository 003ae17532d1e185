/*
 * Wraps each JSON payload with the task's tag and compression flag into a ReportData and hands it
 * to the shared ReportDispatcher.
 */
package com.valneria.apm.report;

import com.valneria.apm.util.ReportDispatcher;

public class ReportTask implements MetricSink {
    private String tag;
    private boolean isCompressed;

    public ReportTask(String tag, boolean isCompressed) {
        this.tag = tag;
        this.isCompressed = isCompressed;
    }

    @Override
    public void report(String json) {
        ReportData data = new ReportData(tag, json, isCompressed);
        ReportDispatcher.getInstance().dispatch(data);
    }
}
