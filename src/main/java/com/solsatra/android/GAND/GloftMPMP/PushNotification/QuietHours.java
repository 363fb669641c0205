package com.solsatra.android.GAND.GloftMPMP.PushNotification;

import android.content.Context;

import java.util.Calendar;

public class QuietHours
{
	static boolean isQuietHours(Context context)
	{
		if (PrefsStore.isQuietHoursEnabled(context)) // if QH is enabled
		{
			Calendar now = Calendar.getInstance();
			// Minutes since midnight: 480 is 8:00 and 1380 is 23:00. Both ends are included, so
			// 8:00 is quiet and 8:01 is not.
			int time = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
			return time <= 480 || time >= 1380; // if the current time is between midnight and 8:00; or 23:00 and midnight
		}
		return false;
	}
}
