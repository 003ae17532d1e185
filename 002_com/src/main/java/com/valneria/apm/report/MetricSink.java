package com.valneria.apm.report;

public interface MetricSink {
    void report(String json);
}
