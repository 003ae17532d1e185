// Stand-in for the TapTap TDS SDK (no TapTap app or servers here).
package com.tapsdk.bootstrap.exceptions;

public class TapError extends Exception {
    public final int code;

    public TapError(int code, String message) {
        super(message);
        this.code = code;
    }
}
