/*
 * Runnable that prepares the service for the event's package name, then has the processor update
 * the event using the stored listener.
 */
package com.google.android.gms.measurement.internal;

class EventUpdateTask implements Runnable {
    final EventService service;
    final EventBundle event;
    final Scene listener;

    EventUpdateTask(EventService service, EventBundle event, Scene eventFactory) {
        this.service = service;
        this.event = event;
        this.listener = eventFactory;
    }

    @Override
    public void run() {
        this.service.prepare(this.event.packageName);
        this.service.processor.updateEvent(this.listener, this.event);
    }
}
