/*
 * Holds process-wide game options as static flags with plain toggles and getters; nothing here
 * writes them to storage, so every value returns to its initializer when the process restarts.
 * Music starts off and notifications on, both set by the static block. A few methods reach beyond
 * the flags: enabling debug resets frame statistics in MiscUtils, one toggle flips the
 * SoundManager's sound switch, and another starts an arena mode for the current online match's
 * game type.
 */
package com.solsatra.android.GAND.device;

import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.sound.SoundManager;

public class GameSettings {
    private static boolean debugEnabled = false;
    private static boolean musicEnabled;
    private static boolean vibrationEnabled = true;
    private static boolean notificationsEnabled;
    private static boolean shadowsEnabled = false;
    private static boolean particlesEnabled = false;
    private static boolean autoSaveEnabled = true;
    private static boolean tutorialDone = false;
    private static boolean fpsCounterEnabled = false;
    private static boolean spareToggle = false;
    private static boolean hintsEnabled = true;
    private static boolean cheatsUnlocked = false;
    private static boolean offlineMode = false;
    private static int launchCount = 0;
    private static boolean ratingPrompted = false;
    /**
     * Starts at 100,000,000 bytes and is exposed read-only through getCacheSizeBytes.
     */
    private static long cacheSizeBytes = 100000000L;
    private static int[] stepValues = {10, 20, 30, 50, 80};
    private static float[] stepRatios = {0.01F, 0.02F, 0.03F, 0.05F, 0.08F};
    private static int stepIndex = 0;

    static {
        GameSettings.musicEnabled = false;
        GameSettings.notificationsEnabled = true;
    }

    public GameSettings() {
        super();
    }

    /**
     * Frame statistics are reset only on the off-to-on transition, so the stats seen while
     * debugging start fresh each time debug is enabled.
     */
    public static void toggleDebug() {
        GameSettings.debugEnabled = !GameSettings.debugEnabled;
        if(GameSettings.debugEnabled) {
            MiscUtils.resetFrameStats();
        }
    }

    public static boolean isCheatsUnlocked() {
        return GameSettings.cheatsUnlocked;
    }

    public static void toggleCheatsUnlocked() {
        GameSettings.cheatsUnlocked = !GameSettings.cheatsUnlocked;
    }

    public static boolean isHintsEnabled() {
        return GameSettings.hintsEnabled;
    }

    public static void toggleMusic() {
        GameSettings.musicEnabled = !GameSettings.musicEnabled;
    }

    public static void toggleNotifications() {
        GameSettings.notificationsEnabled = !GameSettings.notificationsEnabled;
    }

    public static void toggleVibration() {
        GameSettings.vibrationEnabled = !GameSettings.vibrationEnabled;
    }

    public static void toggleAutoSave() {
        GameSettings.autoSaveEnabled = !GameSettings.autoSaveEnabled;
    }

    public static void toggleShadows() {
        GameSettings.shadowsEnabled = !GameSettings.shadowsEnabled;
    }

    public static boolean isAutoSaveEnabled() {
        return GameSettings.autoSaveEnabled;
    }

    public static void toggleParticles() {
        GameSettings.particlesEnabled = !GameSettings.particlesEnabled;
    }

    /**
     * Reads the game type from the OnlineMatchState singleton at call time, so that state must
     * already hold the intended type before the arena mode starts.
     */
    public static void pushPlayerProfile() {
        Arena.getInstance().startMode(OnlineMatchState.getInstance().getGameType());
    }

    /**
     * Flips the SoundManager's global sound switch by reading its current state and writing back
     * the inverse; no flag of this class changes.
     */
    public static void toggleKeepScreenOn() {
        SoundManager.setSoundEnabled(!SoundManager.isSoundEnabled());
    }

    /**
     * Returns the tutorialDone flag, while isRatingPrompted reads ratingPrompted.
     */
    public static boolean isRatingPromptedFlag() {
        return GameSettings.tutorialDone;
    }

    public static boolean isDebugEnabled() {
        return GameSettings.debugEnabled;
    }

    public static boolean isNotificationsEnabled() {
        return GameSettings.notificationsEnabled;
    }

    public static boolean isFpsCounterEnabled() {
        return GameSettings.fpsCounterEnabled;
    }

    public static boolean isVibrationEnabled() {
        return GameSettings.vibrationEnabled;
    }

    public static boolean isShadowsEnabled() {
        return GameSettings.shadowsEnabled;
    }

    public static boolean isParticlesEnabled() {
        return GameSettings.particlesEnabled;
    }

    public static boolean isMusicEnabled() {
        return GameSettings.musicEnabled;
    }

    public static boolean isOfflineMode() {
        return GameSettings.offlineMode;
    }

    public static boolean isRatingPrompted() {
        return GameSettings.ratingPrompted;
    }

    public static int getLaunchCount() {
        return GameSettings.launchCount;
    }

    public static long getCacheSizeBytes() {
        return GameSettings.cacheSizeBytes;
    }
}
