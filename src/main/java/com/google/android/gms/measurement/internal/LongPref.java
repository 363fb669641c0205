/*
 * Caches one long preference under a fixed key, reading it from the store's shared preferences on
 * the first get and writing through on every set.
 */
package com.google.android.gms.measurement.internal;

import android.content.SharedPreferences;
import com.google.android.gms.b.b.av;

public final class LongPref {
    final AppPrefs store;
    private final String key;
    private final long defaultValue;
    private boolean initialized;
    private long value;

    public LongPref(AppPrefs store, String name, long defaultValue) {
        this.store = store;
        av.gj(name);
        this.key = name;
        this.defaultValue = defaultValue;
    }

    private void loadValue() {
        // Reads at most once, so changes made to this key outside this object are not seen
        // afterwards.
        if (!this.initialized) {
            this.initialized = true;
            this.value = this.store.prefs.getLong(this.key, this.defaultValue);
        }

    }

    public long get() {
        this.loadValue();
        return this.value;
    }

    public void set(long value) {
        SharedPreferences.Editor editor = this.store.prefs.edit();
        editor.putLong(this.key, value);
        editor.apply();
        // set does not mark the value as loaded, so a get with no earlier get still reads prefs,
        // which apply has already updated in memory.
        this.value = value;
    }
}
