// Stand-in for a class of Google's measurement library (outside code, not served by any registry here).
package com.google.android.gms.measurement.internal;

/** Receives the result of an upload or a request. */
interface DebugLog {
    void onResult(String appId, int status, Throwable error, byte[] response);
}
