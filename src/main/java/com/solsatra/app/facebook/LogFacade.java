package com.solsatra.app.facebook;

import com.solsatra.android.GAND.GloftMPMP.GameLog;

/**
 * Forwards to GameLog and creates FriendInfo instances.
 */
public class LogFacade {
    /**
     * The game's log sink for Facebook events.
     */
    static GameLog logger = new GameLog();

    public static FriendInfo createFriendInfo() {
        return new FriendInfo();
    }

    public static void logDump(String[] data) {
        logger.dump(data);
    }

    public static void logInfo(int param1, String param2) {
        logger.info(param1, param2);
    }

    public static void logWarning(int param1, String param2) {
        logger.warning(param1, param2);
    }

    public static void logError(int param1, String param2) {
        logger.error(param1, param2);
    }
}
