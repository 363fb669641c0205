/*
 * Runnable that prepares the service for the event's package name, then asks its processor to fire
 * the conditional handling for the stored listener and event.
 */
package com.google.android.gms.measurement.internal;

class ConditionalEventTask implements Runnable {
    final EventService service;
    final EventBundle event;
    final Body listener;

    ConditionalEventTask(EventService service, EventBundle event, Body onChange) {
        this.service = service;
        this.event = event;
        this.listener = onChange;
    }

    @Override
    public void run() {
        this.service.prepare(this.event.packageName);
        this.service.processor.fireConditional(this.listener, this.event);
    }
}
