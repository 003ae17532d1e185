// Stand-in for the ByteDance AppLog SDK's logger callback.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable thr);
}
