package com.google.android.gms.measurement.internal;

import android.os.Handler;

import com.google.android.gms.b.b.av;

/**
 * Delayed task. On schedule it uses a main-thread handler to wait for the delay; the task
 * itself is then run off the main thread.
 */
abstract class DelayedTask {
    private final Runnable task;
    final MeasurementServices services;
    boolean isActive;
    volatile long lastScheduledTime;
    /**
     * One handler shared by every delayed task, created lazily on first use and bound to the main
     * looper.
     */
    private static volatile Handler mainHandler;

    DelayedTask(MeasurementServices services) {
        av.z(services);
        this.services = services;
        isActive = true;
        task = new DelayedTaskRunnable(this);
    }

    private Handler getHandler() {
        if (mainHandler != null) {
            return mainHandler;
        }
        synchronized (DelayedTask.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(services.getContext().getMainLooper());
            }
            return mainHandler;
        }
    }

    /**
     * Schedules the task to run after the given delay.
     * @param delay relative to current time, in milliseconds
     */
    public void schedule(long delay) {
        // Any earlier post is removed first, so each task has at most one pending run; a negative
        // delay only cancels.
        cancel();

        if (delay >= 0) {
            // A nonzero timestamp marks the task as scheduled; cancel and the runnable reset it to
            // zero.
            lastScheduledTime = services.getClock().currentTimeMillis();

            if (!getHandler().postDelayed(task, delay)) {
                services.getLogger().warn().logValue("Failed to schedule delayed post. time", delay);
            }
        }
    }

    /**
     * @return True if the task is scheduled.
     */
    public boolean isScheduled() {
        return lastScheduledTime != 0;
    }

    /**
     * Cancels any scheduled task so that it will never run.
     */
    public void cancel() {
        lastScheduledTime = 0;
        getHandler().removeCallbacks(task);
    }

    /**
     * The work to run once the delay has passed.
     */
    public abstract void run();
}
