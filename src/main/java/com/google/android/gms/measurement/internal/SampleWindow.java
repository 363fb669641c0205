/*
 * Keeps one sampled string value and a running count per time window in shared preferences, under
 * keys built from a prefix. recordValue adds to the count and may swap the stored value, and drain
 * returns the value and count once the window has aged between one and two window lengths, then
 * starts a new window.
 */
package com.google.android.gms.measurement.internal;

import android.content.SharedPreferences;
import android.util.Pair;
import com.google.android.gms.b.b.av;

public final class SampleWindow {
    final AppPrefs store;
    final String startKey;
    private final String countKey;
    private final String valueKey;
    private final long windowMillis;

    SampleWindow(AppPrefs store, String prefix, long windowMillis) {
        this.store = store;
        av.gj(prefix);
        // The window length must be positive.
        av.cq(windowMillis > 0L);
        this.startKey = prefix + ":start";
        this.countKey = prefix + ":count";
        this.valueKey = prefix + ":value";
        this.windowMillis = windowMillis;
    }

    /**
     * Clears the count and value and stamps the current time as the new start.
     */
    private void resetWindow() {
        this.store.checkThread();
        long now = this.store.getClock().currentTimeMillis();
        SharedPreferences.Editor editor = this.store.prefs.edit();
        editor.remove(this.countKey);
        editor.remove(this.valueKey);
        editor.putLong(this.startKey, now);
        editor.apply();
    }

    private long elapsedSinceStart() {
        this.store.checkThread();
        long start = this.readStart();
        // A start of 0 means no window is open, so one is opened now and the elapsed time reads as
        // 0.
        if (start == 0L) {
            this.resetWindow();
            return 0L;
        }
        // abs makes a start later than the current clock count as elapsed time too.
        return Math.abs(start - this.store.getClock().currentTimeMillis());
    }

    private long readStart() {
        return this.store.getPrefs().getLong(this.startKey, 0L);
    }

    public Pair<String, Long> drain() {
        this.store.checkThread();
        long elapsed = this.elapsedSinceStart();
        // With a window of 60000, elapsed 30000 returns null and keeps the data, 90000 returns the
        // sample and resets, and 130000 discards the data, resets and returns null.
        if (elapsed < this.windowMillis) {
            return null;
        } else if (elapsed > this.windowMillis * 2L) {
            this.resetWindow();
            return null;
        } else {
            String value = this.store.getPrefs().getString(this.valueKey, (String) null);
            long count = this.store.getPrefs().getLong(this.countKey, 0L);
            this.resetWindow();
            // NO_SAMPLE means the window closed with nothing recorded, while null means not yet
            // due or expired.
            return value != null && count > 0L ? new Pair(value, Long.valueOf(count)) : AppPrefs.NO_SAMPLE;
        }
    }

    public void recordValue(String value, long increment) {
        this.store.checkThread();
        if (this.readStart() == 0L) {
            this.resetWindow();
        }

        if (value == null) {
            value = "";
        }

        long total = store.prefs.getLong(this.countKey, 0L);
        // A count of 0 or less means nothing was recorded in this window, so the value is stored
        // outright.
        if (total <= 0L) {
            SharedPreferences.Editor editor = store.prefs.edit();
            editor.putString(this.valueKey, value);
            editor.putLong(this.countKey, increment);
            editor.apply();
        } else {
            // Reservoir sampling: the new value replaces the stored one with probability increment / (total + increment)
            boolean keepCurrent = (this.store.random.nextLong() & 9223372036854775807L) < Long.MAX_VALUE / (total + increment) * increment;
            SharedPreferences.Editor editor = this.store.prefs.edit();
            if (keepCurrent) {
                editor.putString(this.valueKey, value);
            }

            editor.putLong(this.countKey, total + increment);
            editor.apply();
        }

    }

    /**
     * Counts one occurrence of the string.
     */
    public void recordOccurrence(String string) {
        this.recordValue(string, 1L);
    }
}
