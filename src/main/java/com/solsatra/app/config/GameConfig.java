package com.solsatra.app.config;

/**
 * All values are public, static and non-final, so any caller can change them at runtime.
 */
public class GameConfig {
    public static int PAGE_SIZE = 20;
    public static int SCORE_LIMIT = 99;
    public static int BATCH_SIZE = 50;
    public static int RETRY_COUNT = 3;
    public static int CACHE_EXPIRY_MS = 120000;
    public static int REQUEST_TIMEOUT_MS = 5000;
    public static int MAX_FRIENDS = 100;
    public static int CONNECT_TIMEOUT_MS = 3000;
    public static int READ_TIMEOUT_MS = 5000;
    public static boolean DEBUG = true;
}
