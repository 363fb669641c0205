/*
 * Runnable that prepares the service for the event's package name, then passes the event to the
 * processor's putEvent.
 */
package com.google.android.gms.measurement.internal;

class EventPutTask implements Runnable {
    final EventService service;
    final EventBundle event;

    EventPutTask(EventService service, EventBundle event) {
        this.service = service;
        this.event = event;
    }

    @Override
    public void run() {
        service.prepare(event.packageName);
        service.processor.putEvent(event);
    }
}
