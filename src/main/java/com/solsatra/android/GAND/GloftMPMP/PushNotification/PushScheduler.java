package com.solsatra.android.GAND.GloftMPMP.PushNotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.solsatra.android.wrapper.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Local push notifications on AlarmManager. Each scheduled message gets an id "PN_LID_<n>" and is
 * kept (its string extras and its time) until it has fired, so that it can be scheduled again
 * after a reboot. The alarm broadcasts to LocalPushReceiver with the message under
 * "<package>.alarm_content". Times are "yyyy-MM-dd HH:mm:ss" strings.
 */
public class PushScheduler
{
	/** The longest delay one can schedule: 30 days, in seconds. */
	public static int maxScheduleTime = 30 * 24 * 60 * 60;

	static final String PREFS_NAME = "PushScheduler";
	static final String KEY_COUNTER = "counter";
	static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static Context context = null;

	public static void init(Context c)
	{
		context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
	}

	public static void init()
	{
		if (DeviceInfo.getContext() != null)
			init(DeviceInfo.getContext());
	}

	private static SharedPreferences prefs()
	{
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** Schedules the message in this many seconds and returns its id. */
	public static String schedule(Bundle bundle, int seconds)
	{
		SharedPreferences prefs = prefs();
		int counter = prefs.getInt(KEY_COUNTER, 0) + 1;
		String id = "PN_LID_" + counter;
		bundle.putString("lID", id);
		long when = System.currentTimeMillis() + seconds * 1000L;
		JSONObject stored = new JSONObject();
		try
		{
			for (String key : bundle.keySet())
				if (bundle.getString(key) != null)
					stored.put(key, bundle.getString(key));
			stored.put("__when", when);
		}
		catch (Exception e)
		{
		}
		prefs.edit().putInt(KEY_COUNTER, counter).putString(id, stored.toString()).commit();
		setAlarm(id, bundle, when);
		return id;
	}

	private static PendingIntent pendingIntent(String id, Bundle bundle)
	{
		Intent intent = new Intent(context, LocalPushReceiver.class);
		intent.setAction(context.getPackageName() + ".alarm." + id);
		if (bundle != null)
			intent.putExtra(context.getPackageName() + ".alarm_content", bundle);
		return PendingIntent.getBroadcast(context, id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private static void setAlarm(String id, Bundle bundle, long when)
	{
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, when, pendingIntent(id, bundle));
	}

	public static void cancel(String id)
	{
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent(id, null));
		prefs().edit().remove(id).commit();
	}

	/** Cancels every message still waiting. */
	public static void reset()
	{
		for (String key : prefs().getAll().keySet())
			if (key.startsWith("PN_LID_"))
				cancel(key);
	}

	/** The message has been delivered: it is no longer kept for a reboot. */
	public static void markLocalMessageHandled(String id)
	{
		prefs().edit().remove(id).commit();
	}

	/** After a reboot the alarms are gone: every kept message is set again (a late one fires now). */
	public static void onBootCompleted()
	{
		for (Map.Entry<String, ?> entry : prefs().getAll().entrySet())
		{
			if (!entry.getKey().startsWith("PN_LID_"))
				continue;
			try
			{
				JSONObject stored = new JSONObject((String) entry.getValue());
				Bundle bundle = new Bundle();
				for (Iterator<String> keys = stored.keys(); keys.hasNext();)
				{
					String key = keys.next();
					if (!key.equals("__when"))
						bundle.putString(key, stored.getString(key));
				}
				setAlarm(entry.getKey(), bundle, Math.max(stored.getLong("__when"), System.currentTimeMillis()));
			}
			catch (Exception e)
			{
			}
		}
	}

	/** The time this many seconds from now. */
	public static String timeAfter(String seconds)
	{
		long offset = 0;
		try
		{
			offset = Long.parseLong(seconds);
		}
		catch (Exception e)
		{
		}
		return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date(System.currentTimeMillis() + offset * 1000L));
	}

	public static String getCurrentTime(String seconds)
	{
		return timeAfter(seconds);
	}

	public static boolean isValidTime(String time)
	{
		return parse(time) != null;
	}

	/** At least 24 hours lie between the two times. */
	public static boolean hasDayPassed(String from, String to)
	{
		Date start = parse(from);
		Date end = parse(to);
		return start != null && end != null && end.getTime() - start.getTime() >= 24L * 60 * 60 * 1000;
	}

	private static Date parse(String time)
	{
		try
		{
			SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
			format.setLenient(false);
			return format.parse(time);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
