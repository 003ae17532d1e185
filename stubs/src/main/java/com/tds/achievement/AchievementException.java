// Stand-in for the TapTap TDS SDK (no TapTap app or servers here).
package com.tds.achievement;

public class AchievementException extends Exception {
    public int errorCode;

    public AchievementException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String toJSON() {
        return "{\"code\":" + errorCode + ",\"message\":\"" + getMessage() + "\"}";
    }
}
