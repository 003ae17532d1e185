// Stand-in for the TapTap TDS SDK (no TapTap app or servers here).
package com.tds.achievement;

public class TapAchievementBean {
    public String achievementId;
    public String title;
}
