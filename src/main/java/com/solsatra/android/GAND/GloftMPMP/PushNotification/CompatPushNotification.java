/*
 * Turns the fields held by PushNotificationBuilder into a Notification through the support
 * library's NotificationCompat.Builder, and PushNotificationBuilder.create returns it below SDK
 * 11. Sound and defaults depend on QuietHours and on static PushHelper fields.
 */
package com.solsatra.android.GAND.GloftMPMP.PushNotification;

import android.app.Notification;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.solsatra.android.GAND.GloftMPMP.R;

public class CompatPushNotification extends PushNotificationBuilder
{
	public CompatPushNotification(Context context)
	{
		super(context);
	}
	
	@Override
	public Notification build()
	{
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(title);
		builder.setContentText(message);
		builder.setSmallIcon(R.drawable.icon);
		builder.setWhen(when);
		builder.setContentIntent(contentIntent);
		builder.setTicker(title);
		builder.setAutoCancel(autoCancel);
		// In quiet hours neither defaults nor a sound are set, so the notification comes without
		// the default sound, vibration or lights.
		if (QuietHours.isQuietHours(context) == false)
		{
			if (PushHelper.gameStarted && PushHelper.pendingMessage != null)
			{
				try
				{
					// getIdentifier returns 0 when no raw resource has that name, so id > 0 means
					// the named sound is bundled with the app.
					int id = context.getResources().getIdentifier(PushHelper.pendingMessage, "raw", context.getPackageName());
					if (id > 0)
					{
						builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + PushHelper.pendingMessage));
						// DEFAULT_SOUND is left out so that the system plays the custom URI rather
						// than the default sound.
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
		return builder.build();
	}
}
