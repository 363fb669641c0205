/*
 * Completion callback for the event load started by EventLoaderTimer. Either outcome stores a new
 * timer in the shared static instance, queues it, and then clears executing so that timer is
 * allowed to run.
 */
package com.solsatra.android.GAND.timers;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

final class EventLoaderCallback implements RequestCallback {

    @Override
    public void error(int value) {
        EventLoaderTimer.failures++;
        // The cap bounds the backoff at 10 × 10000 = 100000 ms; e.g. the third consecutive failure
        // waits 30000 ms.
        if (EventLoaderTimer.failures > 10) {
            EventLoaderTimer.failures = 10;
        }

        // Replacing instance makes any older pending timer fail the identity check in execute.
        EventLoaderTimer.instance = EventLoaderTimer.newTimer(10000L * EventLoaderTimer.failures);
        MiscUtils.getTaskQueue().scheduleTask(EventLoaderTimer.instance);
        MiscUtils.logTagged("TIMER-LOAD-EVENTS", "Error execution");
        EventLoaderTimer.executing = false;

    }

    @Override
    public void onSuccess(Object value) {
        // Success resets the backoff, so the next failure waits only 10000 ms.
        EventLoaderTimer.failures = 0;
        EventLoaderTimer.instance = EventLoaderTimer.newTimer(OnlineManager.syncInterval);
        MiscUtils.getTaskQueue().scheduleTask(EventLoaderTimer.instance);
        MiscUtils.logTagged("TIMER-LOAD-EVENTS", "Correct execution, reprogrammed event loader in "
                + OnlineManager.syncInterval);
        EventLoaderTimer.executing = false;

    }
}
