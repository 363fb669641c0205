// Stand-in for a class of Google's measurement library (outside code, not served by any registry here).
package com.google.android.gms.measurement.internal;

/** A stored event. */
class EventRecord {
    final EventBundle event;

    EventRecord(EventBundle event) {
        this.event = event;
    }
}
