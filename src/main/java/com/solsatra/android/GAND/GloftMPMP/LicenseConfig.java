/*
 * Holds public static, non-final counts, timing values, a day count and several flags, so any code
 * can read or overwrite them at runtime.
 */
package com.solsatra.android.GAND.GloftMPMP;

public class LicenseConfig {
	public static int maxRetryCount = 99;
	public static int retryDelayMs = 5000;
	public static int maxFailures = 20;
	public static int failureWindow = 3;
	public static int requestTimeoutMs = 30000;
	public static int connectDelayMs = 3000;
	public static boolean DEBUG = false;
	public static int checkIntervalMs = 5000;
	public static boolean featureEnabledA = false;
	public static boolean featureEnabledB = false;
	public static int graceDays = 60;
}
