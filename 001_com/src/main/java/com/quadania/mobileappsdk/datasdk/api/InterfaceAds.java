package com.quadania.mobileappsdk.datasdk.api;

import java.util.Map;

/**
 * An ad implementation, loaded by GiantAdApi from the class named in user info
 * "config.ad.apiImpl.class".
 */
public interface InterfaceAds {
    void init();

    void showAds(Map<String, String> map);

    void hideAds(Map<String, String> map);

    void preloadAds(Map<String, String> map);

    Boolean isAdReady(Map<String, String> map);

    float queryPoints();

    void spendPoints(int points);

    String getPluginVersion();
}
