// Stand-in for a class of Google's measurement library (outside code, not served by any registry here).
package com.google.android.gms.measurement.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stored configs and events, by app id. */
class Database {
    private final Map<String, byte[]> configs = new HashMap<>();
    private final Map<String, List<EventRecord>> events = new HashMap<>();

    synchronized byte[] readConfig(String appId) {
        return configs.get(appId);
    }

    synchronized void writeConfig(String appId, byte[] config) {
        configs.put(appId, config);
    }

    synchronized List<EventRecord> queryEvents(String appId) {
        List<EventRecord> list = events.get(appId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    synchronized void putEvent(EventBundle event) {
        List<EventRecord> list = events.get(event.appId);
        if (list == null) {
            list = new ArrayList<>();
            events.put(event.appId, list);
        }
        list.add(new EventRecord(event));
    }

    synchronized void deleteEvents(String appId) {
        events.remove(appId);
    }
}
