package com.valneria.apm.reporter;

/** The reporter handle the kits hold (nothing calls it yet). */
public class ApmReporter {
    private static final ApmReporter INSTANCE = new ApmReporter();

    public static ApmReporter getInstance() {
        return INSTANCE;
    }
}
