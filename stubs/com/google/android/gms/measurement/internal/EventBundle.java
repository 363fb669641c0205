// Stand-in for a class of Google's measurement library (outside code, not served by any registry here).
package com.google.android.gms.measurement.internal;

/** An event with the package and app it belongs to. */
class EventBundle {
    String packageName;
    String appId;
}
