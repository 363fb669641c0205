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
}
