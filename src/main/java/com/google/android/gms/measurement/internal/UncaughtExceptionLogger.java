/*
 * Uncaught-exception handler that logs the error under the name it was given at construction.
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.b.b.av;

final class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {
    final TaskRunner owner;
    private final String threadName;

    public UncaughtExceptionLogger(TaskRunner owner, String name) {
        this.owner = owner;
        av.z(name);
        this.threadName = name;
    }

    @Override
    public synchronized void uncaughtException(Thread thread, Throwable error) {
        owner.getLogger().error().log(this.threadName, error);
    }
}
