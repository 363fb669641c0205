package com.google.android.gms.measurement.internal;

import android.os.Looper;

/**
 * Runnable for the delayed task class.
 */
class DelayedTaskRunnable implements Runnable {
    final DelayedTask owner;

    DelayedTaskRunnable(DelayedTask delayedTask) {
        owner = delayedTask;
    }

    @Override
    public void run() {
        // The scheduler must not run on the main looper, or this would repost forever.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Move off the main thread before running the task.
            owner.services.getScheduler().post(this);
        } else {
            // Cleared before running so run() can reschedule; a cancelled or inactive task is
            // skipped.
            boolean wasScheduled = owner.isScheduled();
            owner.lastScheduledTime = 0;
            if (wasScheduled && owner.isActive) {
                owner.run();
            }
        }
    }
}
