/*
 * Builds the Notification for SDK 16 and above with the framework Notification.Builder. It starts
 * from a BigTextStyle that shows the full message, then replaces it with a big picture or an inbox
 * list when data for one is present. PushNotificationBuilder.create picks this class, and build
 * reads the fields filled by the base class setters plus static PushHelper flags set for each
 * message.
 */
package com.solsatra.android.GAND.GloftMPMP.PushNotification;

import android.app.Notification;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import com.solsatra.android.GAND.GloftMPMP.R;

public class ExpandedPushNotification extends PushNotificationBuilder
{
	public ExpandedPushNotification(Context context)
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
		// Later setStyle calls replace this style, so the full-text view stays only when neither
		// branch below applies.
		builder.setStyle(new Notification.BigTextStyle().bigText(message));

		if (Build.VERSION.SDK_INT > 23)
			builder.setShowWhen(true);

		// Notification channels exist from API 26, the first level this test passes.
		if (Build.VERSION.SDK_INT > 25)
			builder.setChannelId(PushHelper.channelId);

		// NotificationIcon.loadIcon runs only after both PushHelper checks pass, and the picture
		// style is used only when it returns true.
		if (PushHelper.templatesLoaded && PushHelper.pendingCategory != null && NotificationIcon.loadIcon(context))
		{
			Notification.BigPictureStyle style = new Notification.BigPictureStyle(); // must be called on v.16+
			style.setBigContentTitle(title);
			style.setSummaryText(message);
			style.bigPicture(NotificationIcon.getIcon());
			builder.setStyle(style);
		}
		else
		if (lines != null)
		{
			if (lines.length > 1)
			{
				Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
				inboxStyle.setBigContentTitle(title);
				// For lines {"a", "b", "c"} the inbox shows c, b, a, while a single line keeps the
				// BigTextStyle.
				for (int i = lines.length - 1; i >=0; --i) // add the lines in reverse order
				{
					inboxStyle.addLine(lines[i]);
				}
				builder.setStyle(inboxStyle); // must be called on version 16+
			}
		}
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
		return builder.build();
	}
}
