package com.valneria.apm.report;

/** One metric report: its tag, the JSON and whether it goes compressed. */
public class ReportData {
    public final String tag;
    public final String json;
    public final boolean compressed;

    public ReportData(String tag, String json, boolean compressed) {
        this.tag = tag;
        this.json = json;
        this.compressed = compressed;
    }
}
