/*
 * Builds the Notification for SDK levels 11 to 15 with the framework Notification.Builder, copying
 * the base class fields without any expanded style. Sound and defaults follow the same quiet-hours
 * and PushHelper rules as the other two builders.
 */
package com.solsatra.android.GAND.GloftMPMP.PushNotification;

import android.app.Notification;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.solsatra.android.GAND.GloftMPMP.R;

public class HoneycombPushNotification extends PushNotificationBuilder
{
	public HoneycombPushNotification(Context context)
	{
		super(context);
	}
	
	@Override
	public Notification build()
	{
		Notification.Builder builder = new Notification.Builder(context);
		builder.setContentTitle(title);
		builder.setContentText(message);
		builder.setSmallIcon(R.drawable.pn_status_icon);
		builder.setWhen(when);
		builder.setContentIntent(contentIntent);
		builder.setTicker(title);
		builder.setAutoCancel(autoCancel);
		// Outside quiet hours, a bundled raw sound named by PushHelper.pendingMessage replaces the
		// default sound and keeps default lights and vibration; a missing resource or any
		// exception falls back to DEFAULT_ALL.
		if (QuietHours.isQuietHours(context) == false)
		{
			if (PushHelper.gameStarted && PushHelper.pendingMessage != null)
			{
				try
				{
					int id = context.getResources().getIdentifier(PushHelper.pendingMessage, "raw", context.getPackageName());
					if (id > 0)
					{
						builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + PushHelper.pendingMessage));
						builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
					}
					else
					{
						builder.setDefaults(Notification.DEFAULT_ALL);
					}
				}
				catch (Exception e)
				{
					builder.setDefaults(Notification.DEFAULT_ALL);
					e.printStackTrace();
				}
			}
			else
			{
				builder.setDefaults(Notification.DEFAULT_ALL);
			}
		}
		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), PushAnalytics.getIcon()));
		if (number > 1)
		{
			builder.setNumber(number);
		}
		if (deleteIntent != null)
		{
			builder.setDeleteIntent(deleteIntent);
		}
		// getNotification is used rather than build, which Notification.Builder gained only at API
		// 16.
		return builder.getNotification();
	}
}
