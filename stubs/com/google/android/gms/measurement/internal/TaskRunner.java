// Stand-in for a class of Google's measurement library (outside code, not served by any registry here).
package com.google.android.gms.measurement.internal;

import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

/** Runs tasks on a worker thread, started when work arrives. */
class TaskRunner {
    final Semaphore permits = new Semaphore(2);
    final Object queueLock = new Object();
    volatile boolean shutdown;
    SchedulerThread workerThread;
    SchedulerThread networkThread;
    private final LinkedBlockingQueue<FutureTask<?>> queue = new LinkedBlockingQueue<>();
    private final MeasurementServices services;

    TaskRunner(MeasurementServices services) {
        this.services = services;
    }

    Logger getLogger() {
        return services.getLogger();
    }

    void post(Runnable task) {
        synchronized (queueLock) {
            queue.add(new NamedFutureTask<Void>(this, task, "Task exception on worker thread"));
            if (workerThread == null) {
                workerThread = new SchedulerThread(this, "Measurement Worker", queue);
                workerThread.setUncaughtExceptionHandler(new UncaughtExceptionLogger(this, "Thread death: Uncaught exception on worker thread"));
                workerThread.start();
            } else {
                workerThread.wakeUp();
            }
        }
    }
}
