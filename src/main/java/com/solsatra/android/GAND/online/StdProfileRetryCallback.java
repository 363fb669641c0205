/*
 * Wraps a standard profile load and clears OnlineManager.standardProfileBusy on every outcome.
 * Error 3001 queues a DelayedRetryTask (times 0, period 2000) that calls loadStandardProfile again
 * with retryCount - 1. Any other error, and any success, goes straight to retryCallback.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

class StdProfileRetryCallback implements RequestCallback {
    final OnlineManager owner;
    final DelegatingCallback retryCallback;
    final int retryCount;

    StdProfileRetryCallback(OnlineManager owner, DelegatingCallback delegate, int retryCount) {
        this.owner = owner;
        this.retryCallback = delegate;
        this.retryCount = retryCount;
    }

    @Override
    public void error(int errorCode) {
        MiscUtils.logTagged("ONLINE-STDPROF", "Ended initing STDPROF. Error " + errorCode);
        // Cleared on both error paths, before any retry is queued.
        OnlineManager.standardProfileBusy = false;
        if (errorCode == 3001) {
            MiscUtils.getTaskQueue().add(new DelayedRetryTask(this, 0, 2000));
        } else {
            this.retryCallback.error(errorCode);
        }
    }

    @Override
    public void onSuccess(Object data) {
        MiscUtils.logTagged("ONLINE-STDPROF", "Ended initing STDPROF");
        OnlineManager.standardProfileBusy = false;
        this.retryCallback.onSuccess(data);
    }
}
