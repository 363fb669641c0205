// Stand-in for a class of Google's measurement library (outside code, not served by any registry here).
package com.google.android.gms.measurement.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;
import java.security.SecureRandom;
import java.util.Random;

/** Measurement's shared preferences. */
class AppPrefs {
    static final Pair<String, Long> NO_SAMPLE = new Pair<>("", 0L);
    final SharedPreferences prefs;
    final Random random = new SecureRandom();
    private final MeasurementServices services;

    AppPrefs(MeasurementServices services) {
        this.services = services;
        this.prefs = services.getContext().getSharedPreferences("com.google.android.gms.measurement.prefs", Context.MODE_PRIVATE);
    }

    SharedPreferences getPrefs() {
        return prefs;
    }

    MeasurementServices.Clock getClock() {
        return services.getClock();
    }

    void checkThread() {
    }
}
