/*
 * Runnable that prepares the service for a package name, then asks the processor to fire params
 * for the listener and event name it was built with.
 */
package com.google.android.gms.measurement.internal;

class ParamsTask implements Runnable {
    final EventService service;
    final String packageName;
    final Body listener;
    final String eventName;

    ParamsTask(EventService service, String packageName, Body onError, String eventName) {
        this.service = service;
        this.packageName = packageName;
        this.listener = onError;
        this.eventName = eventName;
    }

    @Override
    public void run() {
        service.prepare(this.packageName);
        service.processor.fireParams(this.listener, this.eventName);
    }
}
