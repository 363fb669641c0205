/*
 * Forwards every argument of a result, including the appId, to the service's handleResponse.
 */
package com.google.android.gms.measurement.internal;

class ServiceResponseForwarder implements DebugLog {
    final MeasurementServices service;

    ServiceResponseForwarder(MeasurementServices service) {
        this.service = service;
    }

    @Override
    public void onResult(String appId, int status, Throwable error, byte[] response) {
        this.service.handleResponse(appId, status, error, response);
    }
}
