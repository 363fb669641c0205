package com.solsatra.android.wrapper;

import com.solsatra.android.GAND.platform.GameLifecycle;

import java.util.Hashtable;

/**
 * Hands the push notification that opened the game to the game. One that arrives before the game
 * is up waits until the game's session starts (onResume).
 */
public class NotificationStatusManager
{
	private static Hashtable pending = null;

	public static void onPushNotificationReceived(Hashtable data)
	{
		if (GameLifecycle.isInitialized() && GameLifecycle.getInstance() != null)
			GameLifecycle.onReceivePushNotification(data);
		else
			pending = data;
	}

	public static void onResume()
	{
		if (pending != null)
		{
			Hashtable data = pending;
			pending = null;
			GameLifecycle.onReceivePushNotification(data);
		}
	}
}
