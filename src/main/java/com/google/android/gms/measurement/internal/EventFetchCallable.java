/*
 * Callable that queries the processor's database for the event records of the bundle's appId, with
 * no prepare step before the query.
 */
package com.google.android.gms.measurement.internal;

import java.util.List;
import java.util.concurrent.Callable;

class EventFetchCallable implements Callable {
    final EventService service;
    final EventBundle event;

    EventFetchCallable(EventService service, EventBundle onChange) {
        this.service = service;
        this.event = onChange;
    }

    public List<EventRecord> loadEvents() {
        return this.service.processor.getDatabase().queryEvents(this.event.appId);
    }

    @Override
    public Object call() {
        return this.loadEvents();
    }
}
