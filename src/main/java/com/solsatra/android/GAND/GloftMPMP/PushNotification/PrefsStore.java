package com.solsatra.android.GAND.GloftMPMP.PushNotification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push notifications' settings and bookkeeping, in one preferences file.
 */
public class PrefsStore
{
	static final String PREFS_NAME = "PushNotification";
	static final String KEY_ENABLED = "PN_enabled";
	static final String KEY_FLAG = "PN_flag";
	static final String KEY_QUIET_HOURS = "PN_quiet_hours";
	static final String KEY_LANGUAGE = "PN_language";

	public static SharedPreferences getPrefs(Context context)
	{
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** Push is on until the player turns it off; quiet hours are on. */
	public static void init(Context context)
	{
		SharedPreferences prefs = getPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		if (!prefs.contains(KEY_ENABLED))
			editor.putBoolean(KEY_ENABLED, true);
		if (!prefs.contains(KEY_FLAG))
			editor.putBoolean(KEY_FLAG, true);
		if (!prefs.contains(KEY_QUIET_HOURS))
			editor.putBoolean(KEY_QUIET_HOURS, true);
		editor.commit();
	}

	public static boolean isPushEnabled(Context context)
	{
		return getPrefs(context).getBoolean(KEY_ENABLED, true);
	}

	public static void setPushEnabled(Context context, boolean enabled)
	{
		getPrefs(context).edit().putBoolean(KEY_ENABLED, enabled).commit();
	}

	/** The online (server) push setting. */
	public static boolean isPushFlagSet(Context context)
	{
		return getPrefs(context).getBoolean(KEY_FLAG, true);
	}

	public static void setPushFlag(Context context, boolean enabled)
	{
		getPrefs(context).edit().putBoolean(KEY_FLAG, enabled).commit();
	}

	public static boolean isQuietHoursEnabled(Context context)
	{
		return getPrefs(context).getBoolean(KEY_QUIET_HOURS, true);
	}

	public static void saveLanguage(Context context, String language)
	{
		getPrefs(context).edit().putString(KEY_LANGUAGE, language).commit();
	}
}
