/*
 * Forwards a result to the service's upload-failure handler, passing status, error and response
 * and dropping the appId.
 */
package com.google.android.gms.measurement.internal;

class ServiceCallbackForwarder implements DebugLog {
    final MeasurementServices service;

    ServiceCallbackForwarder(MeasurementServices service) {
        this.service = service;
    }

    @Override
    public void onResult(String appId, int status, Throwable error, byte[] response) {
        this.service.handleUploadFailure(status, error, response);
    }
}
