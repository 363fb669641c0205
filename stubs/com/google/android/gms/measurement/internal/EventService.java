// Stand-in for a class of Google's measurement library (outside code, not served by any registry here).
package com.google.android.gms.measurement.internal;

/** Receives events for apps and hands them to the processor on its scheduler. */
class EventService {
    final MeasurementServices processor;

    EventService(MeasurementServices processor) {
        this.processor = processor;
    }

    /** Makes the processor ready for the given package. */
    void prepare(String packageName) {
        processor.getLogger().verbose().log("Event for package", packageName);
    }
}
