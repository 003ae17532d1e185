package com.quadania.arch.plg.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String LIBRARY_PACKAGE_NAME = "com.quadania.arch.plg.common";
    public static final String BUILD_TYPE = "release";
    public static final String BUILD_TIME_EVVENIA = "2026-02-28 11:37:37";
    public static final String VERSION_NAME = "1.0";
    public static final int VERSION_CODE = 1;
}
