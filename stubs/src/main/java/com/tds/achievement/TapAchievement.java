// Stand-in for the TapTap TDS achievement SDK (no TapTap servers here): the game has no
// achievements; init succeeds and every list is empty.
package com.tds.achievement;

import java.util.ArrayList;
import java.util.List;

public class TapAchievement {
    private static AchievementCallback sCallback;

    public static void registerCallback(AchievementCallback callback) {
        sCallback = callback;
    }

    public static void initData() {
        if (sCallback != null) {
            sCallback.onAchievementSDKInitSuccess();
        }
    }

    public static void fetchUserAchievementList(GetAchievementListCallBack callBack) {
        callBack.onGetAchievementList(new ArrayList<TapAchievementBean>(), null);
    }

    public static void fetchAllAchievementList(GetAchievementListCallBack callBack) {
        callBack.onGetAchievementList(new ArrayList<TapAchievementBean>(), null);
    }

    public static List<TapAchievementBean> getLocalUserAchievementList() {
        return new ArrayList<>();
    }

    public static List<TapAchievementBean> getLocalAllAchievementList() {
        return new ArrayList<>();
    }

    public static void reach(String achievementId) {
    }

    public static void growSteps(String achievementId, int steps) {
    }

    public static void makeSteps(String achievementId, int steps) {
    }

    public static void setShowToast(boolean show) {
    }

    public static void showAchievementPage() {
    }
}
