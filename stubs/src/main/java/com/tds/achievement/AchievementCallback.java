// Stand-in for the TapTap TDS SDK (no TapTap app or servers here).
package com.tds.achievement;

public interface AchievementCallback {
    void onAchievementSDKInitSuccess();

    void onAchievementSDKInitFail(AchievementException exception);

    void onAchievementStatusUpdate(TapAchievementBean achievement, AchievementException exception);
}
