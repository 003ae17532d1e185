package com.quadania.mobileappsdk.record;

/**
 * Result of a RecordService action, returned rather than thrown: code 0 is success, -1 failure,
 * with the message that goes to the game in actionDesc.
 */
public class RecordException extends Exception {
    private final int errorCode;

    public RecordException(int errorCode, String errMsg) {
        super(errMsg);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrMsg() {
        return getMessage();
    }
}
