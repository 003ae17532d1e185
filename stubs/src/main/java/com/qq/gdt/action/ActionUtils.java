// Stand-in for the Tencent GDT user-action SDK (ActionUtils): logs what it receives.
package com.qq.gdt.action;

import android.util.Log;

public class ActionUtils {
    public static void onLogin(String method, boolean success) {
        Log.i("GDTAction", "onLogin " + method + " " + success);
    }
}
