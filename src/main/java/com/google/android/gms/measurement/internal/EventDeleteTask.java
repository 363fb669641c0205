/*
 * Runnable that prepares the service for the event's package name and only then has its processor
 * delete that event.
 */
package com.google.android.gms.measurement.internal;

class EventDeleteTask implements Runnable {
    final EventService service;
    final EventBundle event;

    EventDeleteTask(EventService service, EventBundle onChange) {
        this.service = service;
        this.event = onChange;
    }

    @Override
    public void run() {
        this.service.prepare(this.event.packageName);
        this.service.processor.deleteEvent(this.event);
    }
}
