/*
 * Requests events one at a time from a shared list of ids. Each reply advances the shared
 * AtomicInteger and, while ids remain, starts the request for the next id with this same callback.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.online.RequestCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class SequentialLoadCallback implements RequestCallback {
    final OnlineManager manager;
    final AtomicInteger index;
    final List ids;

    SequentialLoadCallback(OnlineManager man, AtomicInteger idx, List eventIds) {
        manager = man;
        index = idx;
        ids = eventIds;
    }

    // Moves on to the next id whether the previous request failed or succeeded
    @Override
    public void error(int errorCode) {
        final int newIndex = index.incrementAndGet();
        // With 3 ids and index 2, incrementAndGet gives 3 and the chain stops.
        if (newIndex < ids.size()) manager.requestEventFor((String) ids.get(newIndex), this);
    }

    @Override
    public void onSuccess(Object data) {
        ((OnlineEvent) data).setRegistered(true);
        // After the returned OnlineEvent is marked registered, error is reused to advance; the 0
        // code is not inspected.
        error(0);
    }
}
