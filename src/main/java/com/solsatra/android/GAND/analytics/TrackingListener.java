package com.solsatra.android.GAND.analytics;

/**
 * Receives the tracking events that AnalyticsTracker sends, by event id (addListener).
 */
public interface TrackingListener {
    void report(int eventId, String... values);
}
