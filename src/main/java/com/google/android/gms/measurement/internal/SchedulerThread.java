/*
 * Thread that, once it holds one of the owner's permits, runs FutureTasks from its queue until the
 * queue stays empty. When idle it waits on a private lock for up to 30 seconds or until wakeUp,
 * then exits if the queue is still empty, checked under the owner's queueLock. On exit, whether
 * normal or by a thrown error, it returns the permit, notifies waiters on queueLock and clears
 * whichever of the owner's worker or network thread fields refers to it.
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.b.b.av;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;

final class SchedulerThread extends Thread {
    final TaskRunner owner;
    private final Object lock;
    private final BlockingQueue<FutureTask<?>> taskQueue;

    public SchedulerThread(TaskRunner owner, String name, BlockingQueue taskQueue) {
        super();
        this.owner = owner;
        av.z(name);
        this.lock = new Object();
        this.taskQueue = taskQueue;
        this.setName(name);
    }

    private void logInterrupt(InterruptedException exception) {
        this.owner.getLogger().warn().log(this.getName() + " was interrupted", exception);
    }

    public void wakeUp() {
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }

    @Override
    public void run() {
        boolean permitAcquired = false;

        // Interrupts are logged and the acquire is retried, so no task runs before a permit is
        // held.
        while (!permitAcquired) {
            try {
                this.owner.permits.acquire();
                permitAcquired = true;
            } catch (InterruptedException e) {
                this.logInterrupt(e);
            }
        }

        try {
            while (true) {
                FutureTask<?> task = this.taskQueue.poll();
                if (task != null) {
                    task.run();
                    continue;
                }

                synchronized (this.lock) {
                    // Peeking again inside the lock avoids waiting on a task that was queued after
                    // the poll. With shutdown set, the wait is skipped and the thread leaves as
                    // soon as the queue is empty.
                    if (this.taskQueue.peek() == null && !this.owner.shutdown) {
                        try {
                            this.lock.wait(30000L);
                        } catch (InterruptedException e) {
                            this.logInterrupt(e);
                        }
                    }
                }

                synchronized (this.owner.queueLock) {
                    // The final emptiness check is made while holding the owner's queueLock.
                    if (this.taskQueue.peek() == null) {
                        break;
                    }
                }
            }
        } catch (Throwable error) {
            // Same cleanup as the normal exit, then the error is rethrown so the thread still
            // terminates with it.
            synchronized (this.owner.queueLock) {
                this.owner.permits.release();
                this.owner.queueLock.notifyAll();
                if (this == this.owner.workerThread) {
                    this.owner.workerThread = null;
                } else if (this == this.owner.networkThread) {
                    this.owner.networkThread = null;
                } else {
                    this.owner.getLogger().error().log("Current scheduler thread is neither worker nor network");
                }
            }

            throw error;
        }

        synchronized (this.owner.queueLock) {
            this.owner.permits.release();
            this.owner.queueLock.notifyAll();
            if (this == this.owner.workerThread) {
                this.owner.workerThread = null;
            } else if (this == this.owner.networkThread) {
                this.owner.networkThread = null;
            } else {
                this.owner.getLogger().error().log("Current scheduler thread is neither worker nor network");
            }
        }

    }
}
