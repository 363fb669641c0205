package com.solsatra.android.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Display;

import javax.microedition.midlet.MIDlet;

/**
 * Starts the game once the launching activity has checked the device: the first launch of Start
 * hands over to a new Start with MIDlet.bCy set, which then runs the game.
 */
public class AppLauncher
{
	public static int targetWidth;
	public static int targetHeight;
	public static String appName;
	public static boolean splashEnabled;

	private static AppLauncher current = null;

	final Activity activity;
	final String packageName;

	public AppLauncher(Activity activity, float minScreenRatio, String[] lowEndModels, String[] allowedModels, String packageName)
	{
		this.activity = activity;
		this.packageName = packageName;
		current = this;
	}

	/**
	 * On the first launch, starts the game activity again (the launching one finishes); on later
	 * calls the game already runs and nothing is started.
	 */
	public static void checkEnvironment(PackageManager packageManager, Display display)
	{
		if (current == null || MIDlet.bCy)
			return;
		MIDlet.bCy = true;
		Intent intent = new Intent(current.activity.getIntent());
		intent.setClassName(current.packageName, current.activity.getClass().getName());
		current.activity.startActivity(intent);
	}
}
