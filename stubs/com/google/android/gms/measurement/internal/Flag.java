// Stand-in for a class of Google's measurement library (outside code, not served by any registry here).
package com.google.android.gms.measurement.internal;

/** A named setting with a default value. */
public final class Flag<T> {
    private final String key;
    private final T defaultValue;

    Flag(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String getKey() {
        return key;
    }

    public T get() {
        return defaultValue;
    }

    /** The given override, or the default when there is none. */
    public T get(T override) {
        return override != null ? override : defaultValue;
    }
}
