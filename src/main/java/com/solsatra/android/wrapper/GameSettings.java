package com.solsatra.android.wrapper;

/**
 * Launch settings Start fills in before the game starts.
 */
public class GameSettings
{
	public static boolean singleAxisAutoAlign, multipleAxisAutoAlign, vibrateOnTouch, blockedDevice, analyticsEnabled,
			adsEnabled, debugOverlay, fpsCounter, sensorLandscapeMode, liveUpdate, offlineMode, secureMode, testMode,
			legacyInput, forceRestart, forceExit, noSplash, noTitle, autoStart, highApi, splashShown, errorReported;
	/** The activity's orientation, as in the manifest, e.g. "sensorLandscape". */
	public static String orientation;
	public static String brandCode, codeA, codeB, codeC, engineVersion, statusText, errorText;
	public static int screenMode, sessionIndex, retryCount, errorCount;
}
