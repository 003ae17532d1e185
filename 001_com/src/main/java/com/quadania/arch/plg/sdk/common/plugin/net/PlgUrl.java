/*
 * Holds two public static final endpoint strings, which Java inlines as compile-time constants
 * wherever they are read.
 */
package com.quadania.arch.plg.sdk.common.plugin.net;

public class PlgUrl {
    public static final String PLUGIN_URL = "https://downloadapk02.sdk.example/packages/athena/sdkHotFix/version.json";
    public static final String PLUGIN_RELEASE = "https://hotfix.sdk.example/sdk/current-plugin";
}
