package com.solsatra.app.config;

import com.solsatra.android.GAND.GloftMPMP.AppSession;

/**
 * Singleton wrapper around AppSession.
 */
public class GameBridge extends GameConfig {
    protected static GameBridge instance;
    protected static AppSession backend;

    protected GameBridge() {
    }

    /**
     * Returns null until initialize has run.
     */
    public static GameBridge getInstance() {
        return instance;
    }

    /**
     * Only the first call creates the instance and backend; later calls ignore their keys and
     * return the same instance. Instance methods all forward to the shared backend, so calling
     * them before this throws NullPointerException.
     */
    public static GameBridge initialize(String key1, String key2, String key3, String key4, String key5) {
        if (instance == null) {
            instance = new GameBridge();
            backend = AppSession.create(key1, key2, key3, key4, key5);
        }
        return instance;
    }

    public void invokeWithObjects(int method, Object[] args) {
        backend.invoke(method, args);
    }

    public void invokeWithStrings(int method, String[] args) {
        backend.invoke(method, args);
    }

    public String getToken() {
        return backend.getToken();
    }

    public void flush() {
        backend.flush();
    }

    public int getState() {
        return backend.getState();
    }

    public String getVersion() {
        return backend.getVersion();
    }

    public void start() {
        backend.start();
    }

    public void stop() {
        backend.stop();
    }
}
