package com.quadania.hpsdk.crash_report;

import java.io.File;

/** Process checks for the crash watchdog. */
public class Native {
    public static boolean isProcessRunning(int pid) {
        return new File("/proc/" + pid).exists();
    }
}
