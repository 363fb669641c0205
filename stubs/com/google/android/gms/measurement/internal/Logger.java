// Stand-in for a class of Google's measurement library (outside code, not served by any registry here).
package com.google.android.gms.measurement.internal;

import android.util.Log;

/** Log output by level. */
class Logger {
    final Level verbose = new Level(Log.VERBOSE);
    final Level warn = new Level(Log.WARN);
    final Level error = new Level(Log.ERROR);

    Level verbose() {
        return verbose;
    }

    Level warn() {
        return warn;
    }

    Level error() {
        return error;
    }

    static final class Level {
        private final int priority;

        Level(int priority) {
            this.priority = priority;
        }

        void log(String message, Object... values) {
            StringBuilder text = new StringBuilder(message);
            for (Object value : values) {
                text.append(", ").append(value);
            }
            Log.println(priority, "Measurement", text.toString());
        }

        void logValue(String message, long value) {
            log(message, value);
        }
    }
}
