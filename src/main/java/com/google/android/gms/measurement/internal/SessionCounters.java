/*
 * Plain holder of three long session markers with no logic.
 */
package com.google.android.gms.measurement.internal;

public class SessionCounters {
    long sessionStart;
    long sessionEnd;

    long lastEvent;
}
