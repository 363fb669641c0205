// Stand-in for a class of Google's measurement library (outside code, not served by any registry here).
package com.google.android.gms.measurement.internal;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;

/** Holds the parts of measurement: config, clock, log, scheduler, store; and processes events. */
class MeasurementServices {
    interface Clock {
        long currentTimeMillis();
    }

    private final Context context;
    private final Logger logger = new Logger();
    private final Database database = new Database();
    private final Map<String, String> configCache = new HashMap<>();
    private final TaskRunner scheduler = new TaskRunner(this);
    private final MeasurementConfig config = new MeasurementConfig(this);
    private final RemoteConfigStore appConfig = new RemoteConfigStore(this);
    private final Clock clock = System::currentTimeMillis;
    int lastStatus;

    MeasurementServices(Context context) {
        this.context = context;
        appConfig.initialize();
    }

    Context getContext() {
        return context;
    }

    Logger getLogger() {
        return logger;
    }

    Clock getClock() {
        return clock;
    }

    TaskRunner getScheduler() {
        return scheduler;
    }

    MeasurementConfig getConfig() {
        return config;
    }

    RemoteConfigStore getAppConfig() {
        return appConfig;
    }

    Database getDatabase() {
        return database;
    }

    Map<String, String> getConfigCache() {
        return configCache;
    }

    void start() {
        logger.verbose().log("Measurement started");
    }

    void handleResponse(String appId, int status, Throwable error, byte[] response) {
        lastStatus = status;
        if (error == null && status == 200 && response != null) {
            appConfig.storeConfig(appId, response);
        } else {
            logger.warn().log("Config fetch failed", appId, status, error);
        }
    }

    void handleUploadFailure(int status, Throwable error, byte[] response) {
        lastStatus = status;
        logger.warn().log("Upload failed", status, error);
    }

    void putEvent(EventBundle event) {
        database.putEvent(event);
    }

    void updateEvent(Scene listener, EventBundle event) {
        database.putEvent(event);
    }

    void deleteEvent(EventBundle event) {
        database.deleteEvents(event.appId);
    }

    void removeEvent(Scene listener, EventBundle event) {
        database.deleteEvents(event.appId);
    }

    void fireConditional(Body listener, EventBundle event) {
        database.putEvent(event);
    }

    void fireParams(Body listener, String eventName) {
        logger.verbose().log("Event params", eventName);
    }
}
