// Stand-in for the outside tracking session (not rebuilt): it takes the events and sends nothing.
package com.solsatra.android.GAND.GloftMPMP;

/**
 * Stand-in for the outside tracking session (GameBridge's backend): it takes the events and sends
 * nothing.
 */
public class AppSession {
    private static AppSession current;
    private final String version;
    private boolean started;

    private AppSession(String version) {
        this.version = version;
    }

    public static AppSession create(String appKey, String appId, String appSecret, String schema, String source) {
        current = new AppSession("0");
        return current;
    }

    public static AppSession getCurrent() {
        return current;
    }

    public void release() {
        started = false;
        current = null;
    }

    public void invoke(int method, Object[] args) {
    }

    public String getToken() {
        return null;
    }

    public void flush() {
    }

    /** 1 while started, 0 otherwise. */
    public int getState() {
        return started ? 1 : 0;
    }

    public String getVersion() {
        return version;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }
}
