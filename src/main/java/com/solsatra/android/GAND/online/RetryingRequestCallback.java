/*
 * Retry wrapper for quickplay matchmaking. On a retryable error it queues a QuickplayTask that
 * resends the request with this object as its callback. On success or final failure it clears
 * OnlineManager.automatchStart, reports the elapsed time to the RoomJoinCallback and forwards the
 * result.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.automatch.RoomJoinCallback;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.online.RequestCallback;

class RetryingRequestCallback implements RequestCallback {
    final OnlineManager manager;
    int retriesLeft;
    final RoomJoinCallback stats;
    final long startTime;
    final String gameMode;

    RetryingRequestCallback(OnlineManager man, RoomJoinCallback callback, long startTime,
            String gameType) {
        manager = man;
        stats = callback;
        this.startTime = startTime;
        gameMode = gameType;
        // With retriesLeft starting at 3, the first three errors may retry, and the fourth drops
        // it to -1 and fails.
        retriesLeft = 3;
    }

    @Override
    public void error(int errCode) {
        retriesLeft--;
        // Retry only on transient errors and while still within 5 seconds of the first attempt
        boolean shouldRetry = (retriesLeft >= 0);
        shouldRetry = shouldRetry
                && ((errCode == 400) || (errCode == 1008) || (errCode >= 500 && errCode < 600));
        // For example, with startTime 0 and an error at 5200 ms, there is no retry even if retries
        // remain.
        shouldRetry = shouldRetry && (GLLib.currentTimeMillis() - startTime < 5000L);
        if (shouldRetry) {
            // Queued with delta 0 and reset 250, passing this as both parent and callback.
            MiscUtils.getTaskQueue().add(new QuickplayTask(this, 0, 250, this));
        } else {
            OnlineManager.automatchStart = 0L;
            // setSessionId receives the elapsed milliseconds since startTime.
            stats.setSessionId(GLLib.currentTimeMillis() - startTime);
            stats.error(errCode);
        }
    }

    @Override
    public void onSuccess(Object data) {
        OnlineManager.automatchStart = 0L;
        stats.setSessionId(GLLib.currentTimeMillis() - startTime);
        stats.onSuccess(data);
    }
}
