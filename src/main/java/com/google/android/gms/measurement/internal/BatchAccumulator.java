/*
 * Collects events and their timestamps into one batch, accepting each event only while it falls in
 * the first event's hour bucket and keeps the running byte total under the configured limit. The
 * boolean returned by onEventReceived tells the caller whether to keep feeding events, and
 * onBundleReady separately stores the bundle that goes with the batch.
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.b.b.av;
import java.util.ArrayList;
import java.util.List;

class BatchAccumulator implements EventListener {
    com.google.android.gms.c.aj uploadInfo;
    List<com.google.android.gms.c.ag> events;
    List<Long> timestamps;
    long batchBytes;
    final MeasurementServices owner;

    BatchAccumulator(MeasurementServices owner) {
        this.owner = owner;
    }

    /**
     * Integer-divides bsv by 3,600,000, so values 7,200,000 and 10,799,999 both give 2 and share a
     * batch, while 10,800,000 gives 3.
     */
    private long toHour(com.google.android.gms.c.ag event) {
        return event.bsv / 1000L / 60L / 60L;
    }

    @Override
    public boolean onEventReceived(long timestamp, com.google.android.gms.c.ag event) {
        av.z(event);
        if (this.events == null) {
            this.events = new ArrayList<>();
        }

        if (this.timestamps == null) {
            this.timestamps = new ArrayList<>();
        }

        // Only the first event sets the bucket, and a mismatch rejects the event without adding
        // anything.
        if (this.events.size() > 0 && this.toHour(this.events.get(0)) != this.toHour(event)) {
            return false;
        } else {
            long newBatchBytes = this.batchBytes + (long) event.abP();
            // Uses >=, so with a limit of 1000 and 900 already held, an event adding 100 is
            // rejected and the total stays at 900.
            if (newBatchBytes >= this.owner.getConfig().getMaxBatchBytes()) {
                return false;
            } else {
                this.batchBytes = newBatchBytes;
                this.events.add(event);
                this.timestamps.add(timestamp);
                // The event is already stored here, so with a max count of 3 the third event is
                // kept but false is returned.
                return this.events.size() < this.owner.getConfig().getMaxBatchCount();
            }
        }
    }

    @Override
    public void onBundleReady(com.google.android.gms.c.aj bundle) {
        av.z(bundle);
        this.uploadInfo = bundle;
    }

    boolean isEmpty() {
        return this.events == null || this.events.isEmpty();
    }
}
