package com.quadania.mobileappsdk.http.httpservice;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Delivers request results on the main (UI) thread.
 */
public class ZTHandler {

    private static final Executor MAIN = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    public static Executor getMain() {
        return MAIN;
    }
}
