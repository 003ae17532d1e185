// Stand-in for the Getui push SDK's command result message (no Getui SDK here); the set-tag and
// bind-alias results carry their request's serial number and result code.
package com.igexin.sdk.message;

public class GTCmdMessage {
    private final int action;
    private final String sn;
    private final String code;

    public GTCmdMessage(int action) {
        this(action, null, null);
    }

    GTCmdMessage(int action, String sn, String code) {
        this.action = action;
        this.sn = sn;
        this.code = code;
    }

    public int getAction() {
        return action;
    }

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
