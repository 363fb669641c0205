// Stand-in for a class of Google's measurement library (outside code, not served by any registry here).
package com.google.android.gms.measurement.internal;

import java.util.Map;

/** A part of measurement that is initialized once before use. */
abstract class LifecycleComponent extends MeasurementComponent {
    private boolean initialized;

    LifecycleComponent(MeasurementServices services) {
        super(services);
    }

    protected abstract void onInitialize();

    final void initialize() {
        if (initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        onInitialize();
        initialized = true;
    }

    void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    void assertInitialized() {
        checkInitialized();
    }

    void checkThread() {
    }

    Database getDatabase() {
        return services.getDatabase();
    }

    Map<String, String> getConfigCache() {
        return services.getConfigCache();
    }
}
