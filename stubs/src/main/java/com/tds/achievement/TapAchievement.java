// Stand-in for the TapTap TDS achievement SDK (no TapTap servers here): init succeeds; the user's
// achievements (and all the game's, as none are declared here) are the ones reached or stepped so far.
package com.tds.achievement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TapAchievement {
    private static AchievementCallback sCallback;
    private static final Map<String, TapAchievementBean> reached = new LinkedHashMap<>();

    public static void registerCallback(AchievementCallback callback) {
        sCallback = callback;
    }

    public static void initData() {
        if (sCallback != null) {
            sCallback.onAchievementSDKInitSuccess();
        }
    }

    public static void fetchUserAchievementList(GetAchievementListCallBack callBack) {
        callBack.onGetAchievementList(getLocalUserAchievementList(), null);
    }

    public static void fetchAllAchievementList(GetAchievementListCallBack callBack) {
        callBack.onGetAchievementList(getLocalUserAchievementList(), null);
    }

    public static List<TapAchievementBean> getLocalUserAchievementList() {
        return new ArrayList<>(reached.values());
    }

    public static List<TapAchievementBean> getLocalAllAchievementList() {
        return getLocalUserAchievementList();
    }

    public static void reach(String achievementId) {
        TapAchievementBean bean = new TapAchievementBean();
        bean.achievementId = achievementId;
        bean.title = achievementId;
        reached.put(achievementId, bean);
    }

    public static void growSteps(String achievementId, int steps) {
        reach(achievementId);
    }

    public static void makeSteps(String achievementId, int steps) {
        reach(achievementId);
    }

    public static void setShowToast(boolean show) {
    }

    public static void showAchievementPage() {
    }
}
