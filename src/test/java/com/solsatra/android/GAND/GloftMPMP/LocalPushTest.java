package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solsatra.android.GAND.GloftMPMP.PushNotification.LocalPushReceiver;
import com.solsatra.android.GAND.GloftMPMP.PushNotification.PushHelper;
import com.solsatra.android.GAND.GloftMPMP.PushNotification.PushScheduler;
import com.solsatra.app.push.PushNotificationHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.TimeZone;

import javax.microedition.app.GameActivity;

@RunWith(GameTestRunner.class)
public class LocalPushTest
{
	Application context;
	AlarmManager alarms;
	NotificationManager notifications;
	TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp()
	{
		context = RuntimeEnvironment.getApplication();
		PushHelper.init(Robolectric.buildActivity(GameActivity.class).create().get());
		alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void tearDown()
	{
		TimeZone.setDefault(zone);
	}

	/** A local push as the game sends it (OnlineUtils.sendLocalPush). */
	private String schedule(int seconds)
	{
		Hashtable<String, String> push = new Hashtable<String, String>();
		push.put("type", "launch");
		push.put("receive", "user");
		push.put("game_type", "player_missing");
		push.put("subject", "Pool");
		push.put("body", "Your table is waiting");
		return PushNotificationHandler.schedule(push, Integer.toString(seconds), "", false);
	}

	/** The alarm goes off: the OS sends its broadcast (to LocalPushReceiver). Returns what is shown. */
	private Notification fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception
	{
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		return notifications.getActiveNotifications().length == 0 ? null : shadowOf(notifications).getAllNotifications().get(0);
	}

	/** A clock zone in which it is now hour:xx. */
	private void localHourNow(int hour)
	{
		int offset = ((hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) % 24 + 24) % 24;
		TimeZone.setDefault(TimeZone.getTimeZone(offset > 12 ? "GMT-" + (24 - offset) : "GMT+" + offset));
	}

	@Test
	public void scheduledPushShowsAtItsTimeAndOpensTheGame() throws Exception
	{
		long before = System.currentTimeMillis();
		assertTrue(schedule(60).startsWith("PN_LID_"));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60000);
		assertEquals(0, shadowOf(notifications).size());

		Notification shown = fire(alarm);
		assertEquals("Pool", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Your table is waiting", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.pn_status_icon, shown.getSmallIcon().getResId());

		shown.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(context).getNextStartedActivity();
		assertEquals(Start.class.getName(), opened.getComponent().getClassName());
		assertNotNull(opened.getBundleExtra("pn_data_bundle"));
	}

	@Test
	public void dismissedPushIsNotStackedIntoTheNextOne() throws Exception
	{
		schedule(60);
		fire(shadowOf(alarms).getNextScheduledAlarm());
		schedule(60);
		Notification second = fire(shadowOf(alarms).getNextScheduledAlarm());
		assertEquals(2, second.number);

		second.deleteIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		notifications.cancelAll();
		schedule(60);
		assertEquals(0, fire(shadowOf(alarms).getNextScheduledAlarm()).number);
	}

	@Test
	public void rebootSchedulesTheWaitingPushAgain()
	{
		schedule(3600);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		alarms.cancel(alarm.operation);
		assertNull(shadowOf(alarms).getNextScheduledAlarm());

		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(alarm.triggerAtTime, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void pushTurnedOffShowsNothing() throws Exception
	{
		schedule(60);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		PushNotificationHandler.setEnabled(false);
		assertFalse(PushNotificationHandler.isEnabled());
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		assertNull(fire(alarm));
	}

	@Test
	public void quietHoursShowThePushWithoutSoundOrVibration() throws Exception
	{
		localHourNow(3);
		schedule(60);
		assertEquals(0, fire(shadowOf(alarms).getNextScheduledAlarm()).defaults);

		notifications.cancelAll();
		localHourNow(12);
		schedule(60);
		assertEquals(Notification.DEFAULT_ALL, fire(shadowOf(alarms).getNextScheduledAlarm()).defaults);
	}

	@Test
	public void scheduleTimesAndTheDayCheck()
	{
		assertEquals("e", schedule(PushScheduler.maxScheduleTime + 1));
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		assertTrue(schedule(PushScheduler.maxScheduleTime).startsWith("PN_LID_"));

		String now = PushScheduler.getCurrentTime("0");
		assertTrue(PushScheduler.isValidTime(now));
		assertFalse(PushScheduler.isValidTime("yesterday"));
		assertFalse(PushScheduler.hasDayPassed(now, PushScheduler.timeAfter("86399")));
		assertTrue(PushScheduler.hasDayPassed(now, PushScheduler.timeAfter("86400")));
	}
}
