// Stand-in for the Getui push SDK's bind-alias command result (no Getui SDK here).
package com.igexin.sdk.message;

public class BindAliasCmdMessage extends GTCmdMessage {
    public static final int ACTION = 10010;

    public BindAliasCmdMessage(String sn, String code) {
        super(ACTION, sn, code);
    }
}
