package com.solsatra.android.GAND.GloftMPMP.PushNotification;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class QuietHoursTest
{
	final Context context = RuntimeEnvironment.getApplication();
	final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone()
	{
		TimeZone.setDefault(zone);
	}

	/** isQuietHours at local time hour:minute (the clock zone is chosen so that it is that time now). */
	private boolean quietAt(int hour, int minute)
	{
		while (true)
		{
			Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			int utcMinute = utc.get(Calendar.MINUTE);
			int offset = ((hour * 60 + minute - utc.get(Calendar.HOUR_OF_DAY) * 60 - utcMinute) % 1440 + 1440) % 1440;
			if (offset > 720)
				offset -= 1440;
			TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
			boolean quiet = QuietHours.isQuietHours(context);
			if (Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.MINUTE) == utcMinute)
				return quiet;
		}
	}

	@Test
	public void quietFrom23To8BothIncluded()
	{
		PrefsStore.init(context);
		assertEquals(true, quietAt(23, 0));
		assertEquals(true, quietAt(0, 30));
		assertEquals(true, quietAt(8, 0));
		assertEquals(false, quietAt(8, 1));
		assertEquals(false, quietAt(22, 59));
	}

	@Test
	public void neverQuietWhenTurnedOff()
	{
		PrefsStore.getPrefs(context).edit().putBoolean(PrefsStore.KEY_QUIET_HOURS, false).commit();
		assertEquals(false, quietAt(3, 0));
	}
}
