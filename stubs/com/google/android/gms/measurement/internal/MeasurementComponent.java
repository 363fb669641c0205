// Stand-in for a class of Google's measurement library (outside code, not served by any registry here).
package com.google.android.gms.measurement.internal;

import android.content.Context;

/** A part of measurement, with access to the others. */
class MeasurementComponent {
    final MeasurementServices services;

    MeasurementComponent(MeasurementServices services) {
        this.services = services;
    }

    Context getContext() {
        return services.getContext();
    }

    Logger getLogger() {
        return services.getLogger();
    }

    RemoteConfigStore getAppConfig() {
        return services.getAppConfig();
    }
}
