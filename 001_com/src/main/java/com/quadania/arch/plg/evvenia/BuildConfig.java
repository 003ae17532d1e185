package com.quadania.arch.plg.evvenia;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quadania.arch.plg.sdk";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 10001;
  public static final String VERSION_NAME = "1.0.1";
  public static final String BUILD_TIME_EVVENIA = "2026-02-28 11:37:37";
}
