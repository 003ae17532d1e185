package com.evvenia.gup.api;

/**
 * Result details of a payment, kept for the log.
 */
public class UserPayRet {
    private String exceptionMsg;
    private String order3rd;

    public UserPayRet(String exceptionMsg, String order3rd) {
        this.exceptionMsg = exceptionMsg;
        this.order3rd = order3rd;
    }

    @Override
    public String toString() {
        return "UserPayRet{exceptionMsg='" + exceptionMsg + "', order3rd='" + order3rd + "'}";
    }
}
