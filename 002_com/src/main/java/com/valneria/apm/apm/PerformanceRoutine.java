package com.valneria.apm.apm;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.valneria.apm.cloudcontrol.APMCCStrategy;

/**
 * Samples this process's memory every second on its own thread (into DeviceStatusCache through
 * MemoryInfoHelper). It holds while a level is paused or the main activity is paused, and samples
 * at once at each level start and end. With Qualcomm GFX on, the sample includes the detailed figures.
 */
class PerformanceRoutine implements LifecycleListener {

    private final Context context;
    private final Handler handler;
    private volatile boolean qualcommGfx;
    private boolean started;
    private boolean levelPaused;
    private boolean background;

    private final Runnable sample = new Runnable() {
        @Override
        public void run() {
            if (LocalStrategy.getInstance().isMemEnabled()) {
                MemoryInfoHelper.getMemorySnapshot(context, qualcommGfx);
            }
            synchronized (PerformanceRoutine.this) {
                handler.removeCallbacks(this);
                if (running()) {
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };

    PerformanceRoutine(Context context, APMCCStrategy cc, int uid) {
        this.context = context;
        HandlerThread thread = new HandlerThread("APM-perf");
        thread.setDaemon(true);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    void setQualcommGfx(boolean enabled) {
        qualcommGfx = enabled;
    }

    synchronized void startRoutine() {
        started = true;
        update();
    }

    synchronized void onLevelMarked() {
        update();
    }

    synchronized void onLevelUnmarked() {
        update();
    }

    synchronized void pauseRoutine() {
        levelPaused = true;
        update();
    }

    synchronized void resumeRoutine() {
        levelPaused = false;
        update();
    }

    @Override
    public synchronized void onPaused() {
        // called when the main activity pauses (see LifecycleListener)
        background = true;
        update();
    }

    @Override
    public synchronized void onResumed() {
        background = false;
        update();
    }

    @Override
    public void onDestroy() {
    }

    /** Samples now and goes on while the routine is started and not held; stops it while held. */
    private void update() {
        handler.removeCallbacks(sample);
        if (running()) {
            handler.post(sample);
        }
    }

    private boolean running() {
        return started && !levelPaused && !background;
    }
}
