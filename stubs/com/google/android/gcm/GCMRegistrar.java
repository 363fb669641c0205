package com.google.android.gcm;

import android.content.Context;

/**
 * Stand-in for Google Cloud Messaging's registrar (the GCM service and its library are not
 * available here). Registering asks a service that isn't there, so no registration id ever comes
 * back: getRegistrationId stays "".
 */
public final class GCMRegistrar
{
	private GCMRegistrar()
	{
	}

	public static void register(Context context, String... senderIds)
	{
	}

	public static String getRegistrationId(Context context)
	{
		return "";
	}
}
