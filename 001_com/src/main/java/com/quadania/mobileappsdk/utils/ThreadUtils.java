package com.quadania.mobileappsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Shared pools; a task's result is delivered on the main thread. */
public final class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int CPU = Runtime.getRuntime().availableProcessors();
    private static ExecutorService sCpuPool;
    private static ExecutorService sIoPool;

    private ThreadUtils() {
    }

    public static synchronized ExecutorService getCpuPool() {
        if (sCpuPool == null) {
            sCpuPool = Executors.newFixedThreadPool(CPU + 1);
        }
        return sCpuPool;
    }

    public static synchronized ExecutorService getIoPool() {
        if (sIoPool == null) {
            sIoPool = Executors.newFixedThreadPool(2 * CPU + 1);
        }
        return sIoPool;
    }

    public static <T> void executeByCpu(final Task<T> task) {
        task.future = getCpuPool().submit(task);
    }

    public abstract static class Task<T> implements Runnable {
        private volatile boolean canceled;
        private volatile Future<?> future;

        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        public abstract void onCancel();

        public abstract void onFail(Throwable t);

        @Override
        public void run() {
            if (canceled) {
                return;
            }
            try {
                final T result = doInBackground();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!canceled) {
                            onSuccess(result);
                        }
                    }
                });
            } catch (final Throwable t) {
                if (canceled) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!canceled) {
                            onFail(t);
                        }
                    }
                });
            }
        }

        /** Stops a task not yet done (its result is then dropped); no effect once delivered. */
        public void cancel() {
            if (canceled || future != null && future.isDone()) {
                return;
            }
            canceled = true;
            if (future != null) {
                future.cancel(true);
            }
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    onCancel();
                }
            });
        }
    }

    /** A Task that only logs cancel and failure. */
    public abstract static class SimpleTask<T> extends Task<T> {
        @Override
        public void onCancel() {
            Log.e("ThreadUtils", "onCancel: " + Thread.currentThread());
        }

        @Override
        public void onFail(Throwable t) {
            Log.e("ThreadUtils", "onFail: ", t);
        }
    }
}
