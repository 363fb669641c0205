/*
 * Runnable that calls the service's start on whichever thread runs it.
 */
package com.google.android.gms.measurement.internal;

class ServiceStarter implements Runnable {
    final MeasurementServices service;

    ServiceStarter(MeasurementServices service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.start();
    }
}
