// Stand-in for the Getui push SDK's set-tag command result (no Getui SDK here).
package com.igexin.sdk.message;

public class SetTagCmdMessage extends GTCmdMessage {
    public static final int ACTION = 10009;

    public SetTagCmdMessage(String sn, String code) {
        super(ACTION, sn, code);
    }
}
