package com.solsatra.android.wrapper;

/**
 * The wrapper's switches: screen orientation, surface and storage choices.
 */
public class WrapperConfig
{
	/** "landscape", "portrait" or another value for no fixed orientation. */
	public static String orientation = "landscape";
	public static int landscapeMode = 1;
	public static int wrapperMode = 1;
	public static boolean useExternalStorage = false;
	public static boolean useSystemGLSurfaceView = false;
	public static boolean useGLLibInstances = false;
	public static boolean forceGLLibInstances = false;
	/** The marketing site the version check's reply names. */
	public static String marketingSite = null;

	public static void setMarketingSite(String site)
	{
		marketingSite = site;
	}

	/** A wrapper feature is on when the app property of its key is "1". */
	public static boolean isFeatureEnabled(String key)
	{
		return "1".equals(javax.microedition.midlet.MIDlet.a(javax.microedition.midlet.MIDlet.gameActivity, key));
	}
}
