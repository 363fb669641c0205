// Stand-in for a class of Google's measurement library (outside code, not served by any registry here).
package com.google.android.gms.measurement.internal;

/** A listener handed to the event processor with an event. */
interface Body {
}
