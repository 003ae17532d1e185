// Stand-in for the TapTap TDS SDK (no TapTap app or servers here).
package com.tds.achievement;

import java.util.List;

public interface GetAchievementListCallBack {
    void onGetAchievementList(List<TapAchievementBean> list, AchievementException exception);
}
