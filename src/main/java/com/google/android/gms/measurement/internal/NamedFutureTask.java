/*
 * FutureTask that carries a name, used as the message of the error log entry when its Callable or
 * Runnable throws.
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.b.b.av;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

final class NamedFutureTask<V> extends FutureTask<V> {
    final TaskRunner owner;
    private final String threadName;

    NamedFutureTask(TaskRunner owner, Callable<V> task, String name) {
        super(task);
        this.owner = owner;
        av.z(name);
        this.threadName = name;
    }

    NamedFutureTask(TaskRunner owner, Runnable task, String name) {
        // The Runnable form completes with a null result.
        super(task, null);
        this.owner = owner;
        av.z(name);
        this.threadName = name;
    }

    @Override
    protected void setException(Throwable exception) {
        // Logs first and then calls super, so the failure is still recorded and get() throws
        // ExecutionException.
        owner.getLogger().error().log(this.threadName, exception);
        super.setException(exception);
    }
}
