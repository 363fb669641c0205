package com.solsatra.android.GAND.GloftMPMP;

import android.util.Log;

import java.util.Hashtable;

/**
 * Stand-in for the outside analytics tracker the push code reports to (not available here): it
 * only logs the events.
 */
public class GameTracker
{
	public static void onLaunchedFromPush(Hashtable data)
	{
		Log.d("GameTracker", "launched from push: " + data);
	}

	public static void onNotificationShown(Hashtable data)
	{
		Log.d("GameTracker", "notification shown: " + data);
	}
}
