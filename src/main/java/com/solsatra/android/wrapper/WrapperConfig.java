package com.solsatra.android.wrapper;

import javax.microedition.midlet.MIDlet;

/**
 * The wrapper's switches: screen orientation, surface and storage choices, and features.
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
	public static String marketingSite = null;

	public static void setMarketingSite(String site)
	{
		marketingSite = site;
	}

	/** A feature is on when the app property of that name is "1". */
	public static boolean isFeatureEnabled(String feature)
	{
		return "1".equals(MIDlet.a(DeviceInfo.getContext(), feature));
	}
}
