package com.google.android.gms.measurement.internal;

import com.google.android.gms.c.ag;
import com.google.android.gms.c.aj;

/**
 * A listener for event updates.
 */
interface EventListener {

    /**
     * Called when a new event is received.
     * @param timeMillis The current time in milliseconds.
     * @param event The received event.
     */
    boolean onEventReceived(long timeMillis, ag event);

    /**
     * Receives a collected bundle; unlike onEventReceived, it returns nothing to the caller.
     */
    void onBundleReady(aj collectBundle);
}
