package com.valneria.apm.util;

import com.valneria.apm.report.ReportData;

/** Takes the metric reports of the report tasks; no upload channel is joined to it, so they go to the log. */
public class ReportDispatcher {
    private static final ReportDispatcher INSTANCE = new ReportDispatcher();

    public static ReportDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(ReportData data) {
        ApmLogger.debug("report [" + data.tag + "] " + (data.compressed ? "compressed " : "") + data.json);
    }
}
