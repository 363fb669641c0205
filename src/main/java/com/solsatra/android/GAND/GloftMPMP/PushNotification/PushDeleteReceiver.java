/*
 * Receives a broadcast and passes its context and intent to PushHelper.cancelFromIntent, with no
 * other handling.
 */
package com.solsatra.android.GAND.GloftMPMP.PushNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushDeleteReceiver extends BroadcastReceiver
{
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		PushHelper.cancelFromIntent(context, intent);
	}
}
