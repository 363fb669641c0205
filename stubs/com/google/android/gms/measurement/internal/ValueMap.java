// Stand-in for a class of Google's measurement library (outside code, not served by any registry here).
package com.google.android.gms.measurement.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Named values of an event. */
class ValueMap implements Iterable<String> {
    final Map<String, Object> entries = new HashMap<>();

    @Override
    public Iterator<String> iterator() {
        return new KeySetIterator(this);
    }
}
