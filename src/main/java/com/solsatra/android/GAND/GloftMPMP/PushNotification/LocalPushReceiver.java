/*
 * Handles boot and alarm broadcasts for locally scheduled pushes. On boot it hands off to
 * PushScheduler; otherwise it reads the message from the "<package>.alarm_content" bundle, may
 * reschedule time-limited messages, enforces a per-category daily cap kept in SharedPreferences,
 * sets the static PushHelper fields the builders read, shows the notification and rebroadcasts the
 * bundle as JSON. Every exception is swallowed, so a bad broadcast shows nothing and does not
 * crash.
 */
package com.solsatra.android.GAND.GloftMPMP.PushNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Calendar;

import org.json.JSONObject;

public class LocalPushReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			PushScheduler.init(context);
			if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction()))
			{
				PushScheduler.onBootCompleted();
			}
			else
			{
				boolean isEnabled = PrefsStore.isPushEnabled(context); // as long as we got the broadcast but push was disabled for the application, we won't show the notification

				Bundle extras = intent.getExtras();
				JSONObject broadcastExtras = new JSONObject();
				if (extras == null)
					return;
				Bundle bundle = extras.getBundle(context.getPackageName() + ".alarm_content");
				if (bundle != null)
				{
					String body = null;
					String title = null;
					String action = null;
					String url = null;
					String localMessageID = null;
					String infoPush = null;
					String limitTime = null;
					// Each key is matched against the known names and also copied into
					// broadcastExtras; Bundle.getString returns null for values that are not
					// Strings, so those are left out of the JSON.
					for (String key : bundle.keySet())
					{
						if (key.equals("body"))
							body = bundle.getString("body");
						else if (key.equals("subject"))
							title = bundle.getString("subject");
						else if (key.equals("type"))
							action = bundle.getString("type");
						else if (key.equals("url"))
							url = bundle.getString("url");
						else if (key.equals("lID"))
							localMessageID = bundle.getString("lID");
						else if (key.equals("infopush"))
							infoPush = bundle.getString("infopush");
						else if (key.equals("limit_time"))
							limitTime = bundle.getString("limit_time");
						
						try
						{
							if (bundle.getString(key) != null)
							{
								broadcastExtras.put(key, bundle.getString(key));
							}
						}
						catch (Exception e)
						{
						}
					}
					
					// The enabled check comes after parsing but before any rescheduling, counting
					// or display.
					if (isEnabled == false)
						return;
					
					if (limitTime != null && limitTime.equals("1")) // limit push notifications sent by time
					{
						Calendar c = Calendar.getInstance();
						int hour = c.get(Calendar.HOUR_OF_DAY);
						int minutes = c.get(Calendar.MINUTE);
						int seconds = c.get(Calendar.SECOND);
						// Delivery is allowed only from 9:00 to 13:59; outside that window the
						// message is rescheduled and this broadcast ends.
						if (hour < 9 || hour > 13)
						{
							// re-schedule the notification for the next 9:00
							long delay;
							// delay is the seconds until the next 9:00. At 15:30:00 hour becomes
							// 3, 12600 seconds have passed, and 32400 - 12600 + 43200 = 63000, or
							// 17.5 hours. At 7:00:00, 32400 - 25200 = 7200, or 2 hours.
							if (hour > 12)
							{
								hour = hour - 12; 
								int totalSecondsPassed = seconds + minutes * 60 + hour * 60 * 60;
								delay = 32400 - totalSecondsPassed + 43200;
							}
							else
							{
								int totalSecondsPassed = seconds + minutes * 60 + hour * 60 * 60;
								delay = 32400 - totalSecondsPassed;
							}
							int notificationID = -1;
							String localIDS = bundle.getString("pn_group_ID");
							if (!PushHelper.isEmpty(localIDS))
							{
								try
								{
									notificationID = Integer.parseInt(localIDS);
								}
								catch (Exception e)
								{
								}
							}
							// A parsed pn_group_ID is offset by 101 for launch messages and by 201
							// otherwise, so "305" with type launch gives 204; a missing or
							// unparsable ID stays -1.
							if (notificationID != -1)
							{
								if (action != null && action.equals("launch"))
									notificationID = notificationID - 101;
								else 
									notificationID = notificationID - 201;
							}
							if (localMessageID != null && localMessageID.length() > 0)
								PushScheduler.markLocalMessageHandled(localMessageID);
							PushHelper.scheduleNotification(context, bundle, "" + delay, "0", true, notificationID);
							return;
						}
					}

					String currentTime = PushScheduler.getCurrentTime("0");
					if (infoPush != null)
					{
						SharedPreferences sp = PrefsStore.getPrefs(context);
						SharedPreferences.Editor editor = sp.edit();
						int maxItems = sp.getInt("info_"+infoPush, 0);
						int count = sp.getInt("count_"+infoPush, 0);
						
						// info_<infopush> holds the daily cap and count_<infopush> the number
						// already shown; a cap of 0 means no limit.
						if (maxItems != 0)
						{
							if (count == 0)
							{
								editor.putString("time_"+infoPush, currentTime);
								editor.commit();
							}
							// time_<infopush> marks the start of the current window. It is set
							// when the count is 0, and reset when it is invalid or a day has
							// passed, which also zeroes the count.
							String time = sp.getString("time_"+infoPush, currentTime);
							boolean isValid = PushScheduler.isValidTime(time);
							if (isValid == false)
							{
								editor.putString("time_"+infoPush, currentTime);
								editor.commit();
								time = currentTime;
							}
							boolean is24Hour = PushScheduler.hasDayPassed(time, currentTime);
							if (is24Hour == true)
							{
								editor.putInt("count_"+infoPush, 0);
								editor.putString("time_"+infoPush, currentTime);
								editor.commit();
								count = 0;
							}
							// With a cap of 2, the third message in one window returns here and is
							// dropped, not rescheduled.
							if (count >= maxItems)
								return;
							count++;
							editor.putInt("count_"+infoPush, count);
							editor.commit();
						}
					}
					
					// Each optional key sets or clears its PushHelper pair on every message, so
					// values from an earlier message never carry over.
					if (action != null && body != null && PushHelper.isSupported(action) == false)
					{
						if (bundle.containsKey("customIcon"))
						{
							PushHelper.trackingEnabled = true;
							PushHelper.pendingUserId = bundle.getString("customIcon");
						}
						else
						{
							PushHelper.trackingEnabled = false;
							PushHelper.pendingUserId = null;
						}
						if (bundle.containsKey("image"))
						{
							PushHelper.templatesLoaded = true;
							PushHelper.pendingCategory = bundle.getString("image");
						}
						else
						{
							PushHelper.templatesLoaded = false;
							PushHelper.pendingCategory = null;
						}
						if (bundle.containsKey("sound"))
						{
							PushHelper.gameStarted = true;
							PushHelper.pendingMessage = bundle.getString("sound");
						}
						else
						{
							PushHelper.gameStarted = false;
							PushHelper.pendingMessage = null;
						}
						
						Intent actionIntent = PushHelper.createActionIntent(context, body, action, url, bundle);
						// A null action intent skips only the notification; the message is still
						// marked handled and the broadcast is still sent.
						if (actionIntent != null)
							PushHelper.showNotification(context, body, title, action, actionIntent, bundle);

						try
						{
							if (localMessageID != null && localMessageID.length() > 0)
								PushScheduler.markLocalMessageHandled(localMessageID);
							if (broadcastExtras != null)
							{
								Intent intentBroadcast = new Intent("com.solsatra.android.GAND.GloftMPMP" + "_pushbroadcast");
								if (intentBroadcast != null)
								{
									intentBroadcast.putExtra("get_broadcast_push", broadcastExtras.toString());
									context.sendBroadcast(intentBroadcast);
								}
							}
						}
						catch (Exception e)
						{
						
						}
					}
				}
			}
		}
		catch (Exception e)
		{
		}
	}
}
