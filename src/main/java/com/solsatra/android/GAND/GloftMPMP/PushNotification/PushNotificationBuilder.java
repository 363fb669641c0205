/*
 * Holds the notification fields that callers fill through setters and that each subclass's build
 * turns into a Notification. create chooses the subclass by SDK level, so callers create, set,
 * then build.
 */
package com.solsatra.android.GAND.GloftMPMP.PushNotification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

abstract public class PushNotificationBuilder
{
	public PushNotificationBuilder(Context context)
	{
		this.context = context;
		message = null;
		title = null;
		contentIntent = null;
		deleteIntent = null;
		icon = 0;
		when = 0L;
		// autoCancel defaults to true and when to 0, so a caller that never calls setTime gets a
		// timestamp of 0.
		autoCancel = true;
		number = 0;
		lines = null;
	}
	
	Context context;
	String message;
	String title;
	PendingIntent contentIntent;
	PendingIntent deleteIntent;
	int icon;
	long when;
	boolean autoCancel;
	int number;
	String[] lines;
	
	abstract public Notification build();
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public void setContentIntent2(PendingIntent intent)
	{
		this.contentIntent = intent;
	}
	
	public void setDeleteIntent(PendingIntent intent)
	{
		this.deleteIntent = intent;
	}
	
	public void setAutoCancel(boolean value)
	{
		this.autoCancel = value;
	}
	
	public void setMessage(String message)	
	{
		this.message = message;
	}
	
	public void setTime(long time)
	{
		when = time;
	}
	
	public void setNumber(int number)
	{
		this.number = number;
	}
	
	public void setLines(String[] lines)
	{
		this.lines = lines;
	}
	
	public static PushNotificationBuilder create(Context context)
	{
		// Below 11 gives the support-library builder, 11 to 15 the Honeycomb one, and 16 or above
		// the expanded one.
		if (Build.VERSION.SDK_INT < 11)
		{
			return new CompatPushNotification(context);
		}
		else
		if (Build.VERSION.SDK_INT < 16)
		{
			return new HoneycombPushNotification(context);
		}
		else
		{
			return new ExpandedPushNotification(context);
		}
	}
}
