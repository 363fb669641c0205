package com.solsatra.android.GAND.GloftMPMP.PushNotification;

import android.content.Context;

/**
 * Stand-in for the outside push-analytics library (not available here): it tracks nothing and
 * gives the app's own icon as the notifications' large icon.
 */
public class PushAnalytics
{
	private static Context context = null;

	public static void init(Context c)
	{
		context = c;
	}

	public static int getIcon()
	{
		return context.getApplicationInfo().icon;
	}
}
