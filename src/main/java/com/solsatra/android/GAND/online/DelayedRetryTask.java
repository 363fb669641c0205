/*
 * Timer task that reruns loadStandardProfile for a StdProfileRetryCallback, passing that
 * callback's retryCallback and a count one lower than its retryCount.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.tween.GameTimer;

class DelayedRetryTask extends GameTimer {
    final StdProfileRetryCallback owner;

    DelayedRetryTask(StdProfileRetryCallback owner, int times, int period) {
        super(times, period);
        this.owner = owner;
    }

    @Override
    public void execute() {
        owner.owner.loadStandardProfile(owner.retryCallback, owner.retryCount - 1);
        // The base execute still runs after the reload is issued.
        super.execute();
    }
}
