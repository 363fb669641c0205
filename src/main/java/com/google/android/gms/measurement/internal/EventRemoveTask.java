/*
 * Runnable that prepares the service for the event's package name, then has the processor remove
 * the event using the stored listener.
 */
package com.google.android.gms.measurement.internal;

class EventRemoveTask implements Runnable {
    final EventService service;
    final EventBundle event;
    final Scene listener;

    EventRemoveTask(EventService service, EventBundle event, Scene listener) {
        this.service = service;
        this.event = event;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.service.prepare(this.event.packageName);
        this.service.processor.removeEvent(this.listener, this.event);
    }
}
